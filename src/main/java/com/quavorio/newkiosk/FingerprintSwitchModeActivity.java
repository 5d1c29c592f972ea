/*
 * Lets the user switch the device between fingerprint mode and PIN mode. onCreate reads
 * "device_mode" from preferences and puts a check icon on the active row. Tapping the other row
 * opens a restart confirmation dialog: OK saves the new mode and goes to the main activity, while
 * Cancel changes nothing. Tapping the active row just closes the screen.
 */
package com.quavorio.newkiosk;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavorio.newkiosk.Utility.Dialogs.CustomAlertDialog;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.DialogClickCallBack;

public class FingerprintSwitchModeActivity extends BaseActivity {
    private TextView titleTxt, txtModeFingerprint, txtModePin;

    /**
     * deviceMode is read once in onCreate and is not updated when the dialog saves a new mode,
     * because OK leaves the screen.
     */
    private String companyName, deviceMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_switch_mode);
        setupToolbar();
        titleTxt = findViewById(R.id.txt_toolbar_title);

        // companyName is used only as the toolbar title; it stays null without extras.
        if (getIntent().getExtras() != null)
            companyName = getIntent().getExtras().getString("company_name");

        titleTxt.setText(companyName);

        txtModeFingerprint = findViewById(R.id.txt_mode_fingerprint);
        txtModePin = findViewById(R.id.txt_mode_pin);

        deviceMode = PreferenceUtil.getPreferenceString(this, "device_mode");

        // Any value other than "fingerprint_mode" marks the PIN row.
        if (deviceMode.equals("fingerprint_mode")) {
            txtModeFingerprint.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_viewlog_success, 0);
        } else {
            txtModePin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_viewlog_success, 0);
        }

        txtModeFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mode already in use just closes the screen. Any value other than
                // "fingerprint_mode" shows the PIN row as selected, so it offers the switch.
                if (!deviceMode.equals("fingerprint_mode")) {
                    showAlertDialog(true);
                } else {
                    finish();
                }
            }
        });

        txtModePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the fingerprint row: from fingerprint mode the PIN row offers the
                // switch, otherwise it closes the screen.
                if (deviceMode.equals("fingerprint_mode")) {
                    showAlertDialog(false);
                } else {
                    finish();
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * true saves "fingerprint_mode" and false saves "pin_mode". The value is written only when OK
     * is pressed.
     */
    private void showAlertDialog(final boolean isTxtModeFingerprintClick) {
        CustomAlertDialog.showAlertDialog(this, getString(R.string.label_device_needs_to_restart), new DialogClickCallBack() {
            @Override
            public void onOkClicked() {
                if (isTxtModeFingerprintClick) {
                    PreferenceUtil.savePreferenceString(FingerprintSwitchModeActivity.this, "device_mode", "fingerprint_mode");
                } else {
                    PreferenceUtil.savePreferenceString(FingerprintSwitchModeActivity.this, "device_mode", "pin_mode");
                }

                // The dialog text says the device needs a restart, and after saving the user is
                // taken to the main activity.
                Utilities.goToMainActivity(FingerprintSwitchModeActivity.this);
            }

            // Cancel leaves both the stored mode and this screen unchanged.
            @Override
            public void onCancelClicked() {
                // No implementation needed.
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
