/*
 * Shows the settings screen: a toolbar with an up arrow, a SettingFragment built with the stored
 * company name, and a version label. The title TextView shows the company name and is refreshed in
 * onResume, so edits made while away appear when the screen returns to the front.
 */
package com.quavorio.newkiosk;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    private TextView versionNumberTxt;
    private TextView titleTxt;
    private String companyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();
        titleTxt = findViewById(R.id.txt_toolbar_title);
        versionNumberTxt = findViewById(R.id.versionNumTV);
        setupPreferenceScreen();
        // Shows the version as Version, then the version name, then the version code in
        // parentheses, taken from the build's generated constants.
        versionNumberTxt.setText("Version "+BuildConfig.VERSION_NAME+"("+BuildConfig.VERSION_CODE+")");


    }

    private void setupPreferenceScreen() {
        // Loaded here as well as in onResume, which runs after onCreate.
        companyName = PreferenceUtil.getPreferenceString(this, "company_name");
        SettingFragment settingFragment = SettingFragment.newInstance(companyName);
        // Uses the platform fragment manager; replace discards any fragment already in the frame.
        getFragmentManager().beginTransaction().replace(R.id.setting_framelayout, settingFragment).commit();
    }




    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is blanked because titleTxt in the layout shows the company name
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a company name changed while away shows in the title.
        companyName = PreferenceUtil.getPreferenceString(this, "company_name");
        titleTxt.setText(companyName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the Back key.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
