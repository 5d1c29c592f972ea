/*
 * Shows the registered fingerprints of one user and lets them re-register a stored one or add a
 * new one. onCreate reads the user name and GUID from the intent extras and the company and
 * session GUIDs from preferences. refreshFingerprintUI then loads the user's stored indexes from
 * FingerprintTable, shows one row per stored index and hides the add row once the maximum count is
 * reached. Tapping a row or the add row builds a NewFingerprintHelper for that index and starts
 * it. Its registration callback runs refreshFingerprintUI again. One helper is held at a time: it
 * is stopped before it is replaced, and stopped and destroyed in onDestroy.
 */
package com.quavorio.newkiosk;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavorio.newkiosk.Utility.Fingerprint.NewFingerprintHelper;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.FingerprintRegistrationCallBack;
import com.quavorio.newkiosk.database.FingerprintTable;

import java.util.ArrayList;
import java.util.List;

public class FingerprintRegistrationActivity extends BaseActivity {
    private TextView titleTxt;
    private LinearLayout fingerprintOneLayout, fingerprintTwoLayout, fingerprintThreeLayout,
            fingerprintFourLayout, fingerprintFiveLayout, fingerprintAddLayout;

    private String userName, userGUID, companyGUID, sessionGUID;
    private NewFingerprintHelper fingerprintHelper;
    /**
     * Stored indexes for this user, refilled by refreshFingerprintUI. Rows map by list position,
     * not by index value: with stored indexes [2, 5] in that order, row one re-registers index 2
     * and row two index 5.
     */
    private List<Integer> fingerprintIndexList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_registration);
        setupToolbar();

        // Without extras, userName and userGUID stay null, so the title shows nothing and the
        // helper gets a null user GUID.
        if (getIntent().getExtras() != null) {
            userName = getIntent().getExtras().getString("user_name");
            userGUID = getIntent().getExtras().getString("user_guid");
        }

        companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");
        // The key "sessiong_uid" must match the key LoginActivity saves the session under.
        sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");

        titleTxt = findViewById(R.id.txt_toolbar_title);

        fingerprintOneLayout = findViewById(R.id.layout_fingerprint_one);
        fingerprintOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) can only succeed while this row is visible, and showHideFingerprintUI
                // shows row one only when the list has at least one element; the same holds for
                // rows two to five.
                onFingerprintLayoutClicked(fingerprintIndexList.get(0));
            }
        });

        fingerprintTwoLayout = findViewById(R.id.layout_fingerprint_two);
        fingerprintTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFingerprintLayoutClicked(fingerprintIndexList.get(1));
            }
        });

        fingerprintThreeLayout = findViewById(R.id.layout_fingerprint_three);
        fingerprintThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFingerprintLayoutClicked(fingerprintIndexList.get(2));
            }
        });

        fingerprintFourLayout = findViewById(R.id.layout_fingerprint_four);
        fingerprintFourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFingerprintLayoutClicked(fingerprintIndexList.get(3));
            }
        });

        fingerprintFiveLayout = findViewById(R.id.layout_fingerprint_five);
        fingerprintFiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFingerprintLayoutClicked(fingerprintIndexList.get(4));
            }
        });

        fingerprintAddLayout = findViewById(R.id.layout_add_fingerprint);
        fingerprintAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the lowest free index; -1 means every slot from 1 to the maximum is taken.
                int newFingerprintIndex = getNewFingerprintIndex();
                if (newFingerprintIndex != -1) {
                    onFingerprintLayoutClicked(newFingerprintIndex);
                } else {
                    Utilities.showToast(FingerprintRegistrationActivity.this, "Fingerprint Index Error!");
                }
            }
        });

        // refreshFingerprintUI must run after every layout has been found, because it sets their
        // visibility.
        titleTxt.setText(userName);
        refreshFingerprintUI();
    }

    private void onFingerprintLayoutClicked(int index) {
        // Only the most recent helper is kept, so the previous one's reader (still waiting when its
        // dialog was cancelled) is stopped first; onDestroy stops and destroys the latest one.
        if (fingerprintHelper != null) {
            fingerprintHelper.onStop();
        }
        // The callback refreshes the list, so a newly added index appears as a row and may hide
        // the add row.
        fingerprintHelper = new NewFingerprintHelper(this, index, userGUID, sessionGUID, new FingerprintRegistrationCallBack() {
            @Override
            public void onRegistrationFinished() {
                refreshFingerprintUI();
            }
        });

        // The helper is started with initiateFingerprint and then onResume; onDestroy calls onStop
        // and then onDestroy on it.
        fingerprintHelper.initiateFingerprint();
        fingerprintHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // The helper is null when no row was ever tapped.
        if (fingerprintHelper != null) {
            fingerprintHelper.onStop();
            fingerprintHelper.onDestroy();
        }
        super.onDestroy();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Indexes are one-based. The method scans 1 to the maximum and returns the first one not
     * stored. With stored [1, 3] it returns 2; if every index is stored it returns -1.
     */
    private int getNewFingerprintIndex() {
        for (int index = 1; index <= Constants.MAX_FINGERPRINT_COUNT; index++) {
            if (!fingerprintIndexList.contains(index)) return index;
        }

        return -1;
    }

    private void refreshFingerprintUI() {
        fingerprintIndexList.clear();
        fingerprintIndexList.addAll(FingerprintTable.retrieveFingerprintIndexListByUserGUID(this, companyGUID, userGUID));

        // The add row is hidden once the count reaches the maximum, so in normal use the -1 toast
        // only appears if stored indexes lie outside 1 to the maximum.
        if (fingerprintIndexList.size() >= Constants.MAX_FINGERPRINT_COUNT) {
            fingerprintAddLayout.setVisibility(View.GONE);
        } else {
            fingerprintAddLayout.setVisibility(View.VISIBLE);
        }

        showHideFingerprintUI();
    }

    private void showHideFingerprintUI() {
        fingerprintOneLayout.setVisibility(View.GONE);
        fingerprintTwoLayout.setVisibility(View.GONE);
        fingerprintThreeLayout.setVisibility(View.GONE);
        fingerprintFourLayout.setVisibility(View.GONE);
        fingerprintFiveLayout.setVisibility(View.GONE);

        // Only the count decides visibility: with three stored indexes, rows one to three show
        // whatever their values are. Counts above five show just the five rows.
        for (int index = 1; index <= fingerprintIndexList.size(); index++) {
            if (index == 1) fingerprintOneLayout.setVisibility(View.VISIBLE);
            else if (index == 2) fingerprintTwoLayout.setVisibility(View.VISIBLE);
            else if (index == 3) fingerprintThreeLayout.setVisibility(View.VISIBLE);
            else if (index == 4) fingerprintFourLayout.setVisibility(View.VISIBLE);
            else if (index == 5) fingerprintFiveLayout.setVisibility(View.VISIBLE);
        }
    }
}
