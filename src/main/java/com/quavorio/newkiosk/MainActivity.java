/*
 * Splash screen. onCreate first migrates the stored API base address and schedules an hourly
 * background service. After a 1.5-second delay it sends the user to login when no organization is
 * stored, or hands the stored organization name to Utilities.checkAndGoToStaffPinActivity.
 */
package com.quavorio.newkiosk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;

import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Splash delay in milliseconds: 1500 ms is 1.5 seconds.
     */
    private long SPLASH_DISPLAY_LENGTH = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        checkAPIVersion();
        setupBackgroundService();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCompanyGUIDAndDoAutoLogin();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void checkAPIVersion() {
        // When a session exists and the base address is unset or is the older API address, it is
        // replaced with the newer one and "change_base_url" is set. Without a session, the older
        // address is replaced without setting the flag.
        if ((PreferenceUtil.getPreferenceString(this, "base_url") == null && PreferenceUtil.getPreferenceString(this, "sessiong_uid") != null)
                || (PreferenceUtil.getPreferenceString(this, "base_url") != null && PreferenceUtil.getPreferenceString(this, "base_url").equals("https://apiv4.kioskapi.example/api/") && PreferenceUtil.getPreferenceString(this, "sessiong_uid") != null)) {
            Log.i("URL Change", "URL Change");
            PreferenceUtil.savePreferenceString(this, "base_url", "https://apiv5.kioskapi.example/api/");
            PreferenceUtil.savePreferenceBoolean(this, "change_base_url", true);
        } else if (PreferenceUtil.getPreferenceString(this, "base_url") != null && PreferenceUtil.getPreferenceString(this, "base_url").equals("https://apiv4.kioskapi.example/api/") && PreferenceUtil.getPreferenceString(this, "sessiong_uid") == null) {
            PreferenceUtil.savePreferenceString(this, "base_url", "https://apiv5.kioskapi.example/api/");
        }
    }

    private void checkCompanyGUIDAndDoAutoLogin() {
        // A missing organization name means nothing is logged in, so login opens and the splash
        // finishes.
        if (PreferenceUtil.getPreferenceString(this, "company_name") == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Utilities.checkAndGoToStaffPinActivity(this, PreferenceUtil.getPreferenceString(this, "company_name"));
        }
    }

    private void setupBackgroundService() {
        Intent i = new Intent(MainActivity.this, SubmitFailedClockInOutServiceNew.class);
        i.putExtra("refresh_all_data", true);
        // Request code 0 with no flags; the extra asks the service to refresh all data.
        PendingIntent pintent = PendingIntent.getService(MainActivity.this, 0, i, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP starts now and repeats every 1000 × 60 × 60 = 3,600,000 ms, which is one
        // hour.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, new Date().getTime(), (1000 * 60 * 60),
                pintent);
    }
}
