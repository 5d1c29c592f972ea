package com.quavorio.newkiosk;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.database.OrganizationTable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends KioskTestBase {

    @Test
    public void launcherOpensLoginWhenNoCompanyIsStoredAndSchedulesTheHourlySync() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        LoginActivity login = nextActivity(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btn_submit));
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(60 * 60 * 1000L, shadowOf(alarm).getNextScheduledAlarm().interval);
    }

    @Test
    public void launcherOpensTheStaffPinHomeWhenACompanyIsStored() {
        OrganizationTable.insertOrganization(app, "company-guid", "session-guid", "user-guid", "acme");
        PreferenceUtil.savePreferenceString(app, "company_name", "acme");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        nextActivity(StaffPinActivity.class);
    }

    @Test
    public void loginWithTheRightCredentialsEndsOnTheKioskHome() {
        loginThroughApp("acme", "admin", "acme123");
        waitFor("organization row", () -> OrganizationTable.retrieveInfoByCompanyName(app, "acme") != null);
    }
}
