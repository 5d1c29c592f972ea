/*
 * Builds the kiosk settings list from an XML preference resource and wires each entry to an
 * action. Most entries open LogoutActivity with an "activity_name" extra naming the action and the
 * stored company name. The organization entry opens OrganizationActivity, refresh runs a
 * background update that finishes the host activity on success, and location runs a calibration
 * that saves and shows latitude and longitude. onCreate looks up the entries and removes those
 * that do not apply to the device, and onResume re-reads the company name and swaps the passcode
 * entries by whether a passcode exists. onPause stops any running location listener.
 */
package com.quavorio.newkiosk.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.quavorio.newkiosk.LogoutActivity;
import com.quavorio.newkiosk.PassCodeActivity;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Dialogs.ProgressDialog;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.PasscodeUtil.PasscodeManager;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.Utility.locationlistener.ILocationListener;
import com.quavorio.newkiosk.Utility.locationlistener.LocationListenerFactory;
import com.quavorio.newkiosk.Utility.locationlistener.OnLocationUpdateListener;
import com.quavorio.newkiosk.callback.BackgroundRefreshCallBack;
import com.quavorio.newkiosk.organization.OrganizationActivity;

/**
 * Settings screen of the kiosk.
 */
public class SettingFragment extends PreferenceFragment {

    Preference refreshPreference;
    Preference viewLogsPreference;
    Preference fingerprintRegisterPreference;
    Preference fingerprintSwitchModePreference;
    Preference locationPreference;
    Preference organizationPreference;

    /**
     * Set only by calibrateLocation, so it stays null until the first calibration; onPause checks
     * for that before stopping it.
     */
    ILocationListener locationListener;
    Preference logoutPreference;
    /**
     * Assigned in initPasscodePreference; onCreate works with a local variable of the same name
     * instead.
     */
    PreferenceScreen preferenceScreen;
    Preference newPassCode;
    Preference changePasscode;
    Preference deletePasscode;

    /**
     * Refreshed from the stored "company_name" preference on every onResume and forwarded as the
     * company_name extra by the click handlers.
     */
    private String companyName;

    /**
     * setting fragment factory
     *
     * @param companyName company name stored in the arguments
     * @return instance of {@link SettingFragment}
     */
    public static SettingFragment newInstance(String companyName) {
        // The name is kept in the arguments Bundle under "company_name", which the framework keeps
        // when it re-creates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("company_name", companyName);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before the findPreference lookups below, because each looked-up
        // entry gets a listener straight away.
        addPreferencesFromResource(R.xml.setting_preference);
        final PreferenceScreen preferenceScreen = getPreferenceScreen();

        //location
        locationPreference = findPreference(this.getString(R.string.key_preference_location));
        // Returning true marks the click as handled, and every handler in this class does the
        // same.
        locationPreference.setOnPreferenceClickListener(preference -> {
            calibrateLocation();
            return true;
        });

        //refresh data
        refreshPreference = findPreference(this.getString(R.string.key_preference_refresh));
        refreshPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                doUpdateAppDataAndTimeClockConfig();
                return true;
            }
        });

        //view logs data
        viewLogsPreference = findPreference(this.getString(R.string.key_preference_view_logs));
        viewLogsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // LogoutActivity serves view logs, logout, fingerprint registration, fingerprint
                // mode switch and new passcode, and only the "activity_name" value tells it which
                // one was requested.
                Intent intent = new Intent(getActivity(), LogoutActivity.class);
                intent.putExtra("activity_name", "view_logs");
                intent.putExtra("company_name", companyName);
                startActivity(intent);
                return true;
            }
        });

        //logout data
        logoutPreference = findPreference(this.getString(R.string.key_preference_logout));
        logoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), LogoutActivity.class);
                intent.putExtra("activity_name", "logout");
                intent.putExtra("company_name", companyName);
                startActivity(intent);
                return true;
            }
        });

        //fingerprint register
        fingerprintRegisterPreference = findPreference(this.getString(R.string.key_preference_fingerprint_register));
        fingerprintRegisterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), LogoutActivity.class);
                intent.putExtra("activity_name", "fingerprint_register");
                intent.putExtra("company_name", companyName);
                startActivity(intent);
                return true;
            }
        });

        //fingerprint switch mode
        fingerprintSwitchModePreference = findPreference(this.getString(R.string.key_preference_fingerprint_switch_mode));
        fingerprintSwitchModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), LogoutActivity.class);
                intent.putExtra("activity_name", "fingerprint_switch_mode");
                intent.putExtra("company_name", companyName);
                startActivity(intent);
                return true;
            }
        });

        //organization
        organizationPreference = findPreference(this.getString(R.string.key_add_organization));
        organizationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), OrganizationActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // All three passcode entries are captured here while they are still on the screen, because
        // initPasscodePreference later removes and re-adds them and needs these references to do
        // so.
        this.newPassCode = findPreference(getString(R.string.key_passcode_new));
        this.changePasscode = findPreference(getString(R.string.key_passcode_change));
        this.deletePasscode = findPreference(getString(R.string.key_passcode_delete));

        // On a non-fingerprint device the fingerprint and location entries are dropped. On a
        // fingerprint device the organization entry is dropped, and location may be dropped by the
        // company check below.
        if (!Utilities.isFingerprintDevice()) {
            preferenceScreen.removePreference(fingerprintRegisterPreference);
            preferenceScreen.removePreference(fingerprintSwitchModePreference);
            preferenceScreen.removePreference(locationPreference);
        } else {
            preferenceScreen.removePreference(organizationPreference);


            // Read straight from preferences because the companyName field is filled only later,
            // in onResume.
            String companyName = PreferenceUtil.getPreferenceString(getActivity(), "company_name");

            // location calibration is kept only for selected companies
            if (companyName != null && !companyName.equals("geodis") && !companyName.equals("nehaco"))
                preferenceScreen.removePreference(locationPreference);
        }

        // Runs even when the location entry was removed, because locationPreference still refers
        // to the detached object.
        prepareLocationData();
    }

    /**
     * update app data and time clock config
     */
    private void doUpdateAppDataAndTimeClockConfig() {
        // On success the host activity is finished, but only while the fragment is still attached,
        // since getActivity returns null after detaching.
        new UpdateAppDataAndTimeClockConfig(getActivity(), false, true, new BackgroundRefreshCallBack() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates once the screen is left.
        if (locationListener != null) {
            locationListener.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so after returning from a passcode screen the entries match the
        // current passcode state.
        initPasscodePreference();
        companyName = PreferenceUtil.getPreferenceString(getActivity(), "company_name");
    }

    /**
     * show the last saved location in the location summary
     */
    private void prepareLocationData() {
        String lat = PreferenceUtil.getPreferenceString(getActivity(), "latitude");
        String lon = PreferenceUtil.getPreferenceString(getActivity(), "longitude");
        // The summary is shown as "lat,lon", for example "48.85,2.35", and is left unchanged if
        // either stored value is missing.
        if (lat != null && lon != null) {
            locationPreference.setSummary(lat.concat(",").concat(lon));
        }
    }

    /**
     * calibrate location
     */
    private void calibrateLocation() {
        // The dialog is dismissed only in setLocationSummary, so it stays up until the listener
        // reports an update or completion.
        ProgressDialog.showProgressDialog(getActivity());
        // Each calibration creates a new listener and overwrites the field, so onPause stops only
        // the most recent one.
        locationListener =
                LocationListenerFactory.get(getActivity(), new OnLocationUpdateListener() {
                    @Override
                    public void onLocationUpdate(Location location) {
                        // Intermediate and final updates take the same path, so the stored and
                        // shown values always follow the latest fix.
                        setLocationSummary(location);
                    }

                    @Override
                    public void onLocationUpdateCompleted(Location location) {
                        setLocationSummary(location);
                    }
                }

                );
        locationListener.start();
    }

    /**
     * save the location and show it in the location summary
     *
     * @param location the received location, or null if none is available
     */
    private void setLocationSummary(Location location) {
        // A non-null fix is saved as strings under "latitude" and "longitude", which
        // prepareLocationData reads the next time the screen is created. A null fix shows a
        // message and leaves the earlier stored values untouched.
        if (location != null) {
            PreferenceUtil.savePreferenceString(getActivity(), "latitude", String.valueOf(location.getLatitude()));
            PreferenceUtil.savePreferenceString(getActivity(), "longitude", String.valueOf(location.getLongitude()));
            locationPreference.setSummary(String.valueOf(location.getLatitude()).concat(",").concat(String.valueOf(location.getLongitude())));
        } else {
            locationPreference.setSummary("No Location information available");
        }
        // The dialog is dismissed on both branches and on every update, so it can be dismissed
        // more than once per calibration.
        ProgressDialog.dismissProgressDialog();
    }

    private void initPasscodePreference() {
        this.preferenceScreen = getPreferenceScreen();
        // With a passcode set, the change and delete entries are shown and the new entry is
        // hidden; without one, the reverse happens. Click listeners are attached each time to the
        // entries that are now visible.
        if (PasscodeManager.isPasscodeSet(getActivity())) {
            preferenceScreen.addPreference(changePasscode);
            preferenceScreen.addPreference(deletePasscode);
            preferenceScreen.removePreference(newPassCode);
            changePassCodeClickListener();
            deletePassCodeClickListener();
        } else {
            preferenceScreen.removePreference(changePasscode);
            preferenceScreen.removePreference(deletePasscode);
            preferenceScreen.addPreference(newPassCode);
            setUpPassCodeClickListener();
        }
    }

    private void deletePassCodeClickListener() {
        deletePasscode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The "passcode_key" value chooses the delete mode in PassCodeActivity, and
                // "passcode_change" below chooses change.
                startActivity(new Intent(getActivity(), PassCodeActivity.class).putExtra("passcode_key", "passcode_delete"));
                return true;
            }
        });
    }

    private void changePassCodeClickListener() {
        changePasscode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), PassCodeActivity.class).putExtra("passcode_key", "passcode_change"));
                return true;
            }
        });
    }

    private void setUpPassCodeClickListener() {
        newPassCode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Creating a passcode goes through LogoutActivity with "passcode_new", not
                // PassCodeActivity, and carries the company name like the other LogoutActivity
                // entries.
                startActivity(new Intent(getActivity(), LogoutActivity.class)
                        .putExtra("activity_name", "passcode_new")
                .putExtra("company_name", companyName)
                );
                return true;
            }
        });
    }
}
