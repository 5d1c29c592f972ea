/*
 * Gates admin-only kiosk actions (viewing logs, logout, fingerprint registration, fingerprint mode
 * switch, new passcode) behind a username and password check against the authentication API, and
 * lets the user switch between stored organizations with a spinner. onCreate reads the
 * "activity_name" extra to set the texts. Submit goes to doLogoutApiCall for "logout"; every other
 * action goes to doViewLogsApiCall, which logs in, runs checkSubscription and then navigates. The
 * current organization is kept in the preferences "sessiong_uid", "company_guid" and
 * "company_name", mirrored in the sessionGUID and companyName fields. A spinner switch rewrites
 * them and validates the new organization, using tempOrganization and isOrganizationChange to roll
 * back on failure.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Dialogs.ProgressDialog;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.PasscodeUtil.PasscodeManager;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.BackgroundRefreshCallBack;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.Organization;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.etimeclock.activity.ChooserActivity;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.organization.adapter.SpinnerCustomAdapter;
import com.quavorio.newkiosk.responseObjectModel.LoginResponseData;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.SubscriptionResponseData;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class LogoutActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private EditText edtUsername;
    private EditText edtPassword;
    private TextView labelTxt;
    private TextView forgetPasswordTxt;
    private Button btnSubmit;
    private TextView titleTxt;
    private TextView invalidCredentialsTxt;
    private Button viewlogwithPassCode;
    /**
     * Starts empty so the toolbar text and the API calls have a value when no extras arrive. It is
     * replaced by the intent extra and by spinner switches, and is sent to login, logout and the
     * next activities.
     */
    private String companyName = "";
    private String sessionGUID = "";
    /**
     * Selects the label, the button text and the submit route. The empty default matches no
     * branch, so submit then takes the login path and ends at TimeSheetActivity.
     */
    private String activityName = "";
    private ImageView usernameAlertImg;
    private ImageView passwordAlertImg;
    /**
     * Both flags start true, so buttonControl keeps submit disabled until both fields hold text.
     */
    boolean usernameTextisEmpty = true;
    boolean passwordIsEmpty = true;
    private AVLoadingIndicatorView progressBarLogout;
    private TextView labelOr;
    private Spinner spinner;
    private SpinnerCustomAdapter spinnerCustomAdapter;
    private ArrayList<String> companyNameList = new ArrayList<>();
    /**
     * Set true in onItemSelected when the spinner picks an organization other than the stored one,
     * and reset only after a successful subscription check. Failure callbacks read it to choose
     * between clearing all preferences and restoring the previous organization.
     */
    private boolean isOrganizationChange = false;
    /**
     * The organization that was active before the last spinner switch, looked up by its stored
     * session key. searchOrganizationAndSaveData matches rows against its key id.
     */
    private Organization tempOrganization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_ui_new);
        setupToolbar();
        // Read before any switch happens; doLogoutApiCall sends this value unless a spinner switch
        // replaces it.
        sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");
        // Find view ID
        titleTxt = findViewById(R.id.txt_toolbar_title);
        labelOr = findViewById(R.id.label_or);
        edtUsername = findViewById(R.id.edt_user_id);
        edtPassword = findViewById(R.id.edt_password_id);
        labelTxt = findViewById(R.id.txt_label);
        forgetPasswordTxt = findViewById(R.id.txt_forgot_password);
        invalidCredentialsTxt = findViewById(R.id.txt_credential_invalid);
        progressBarLogout = findViewById(R.id.progressBar_logout);
        viewlogwithPassCode = findViewById(R.id.btn_viewlog_offline);
        btnSubmit = findViewById(R.id.btn_submit);
        spinner = findViewById(R.id.spinner);
        // The passcode route and its "or" label stay hidden unless the view_logs branch below
        // finds a passcode set.
        viewlogwithPassCode.setVisibility(View.GONE);
        labelOr.setVisibility(View.GONE);
        initTextWatcher();
        // Both extras are read only when a bundle exists; otherwise the fields keep their empty
        // defaults.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("company_name");
            activityName = getIntent().getExtras().getString("activity_name");
        }
        // Temporary title only: selectTextAtToolbar, called near the end of onCreate, replaces it
        // with the organization prompt or the sole organization name.
        titleTxt.setText(companyName);

        // Example: "view_logs" gives the admin-only label, the view-logs button text and, if a
        // passcode exists, the passcode shortcut. An unknown value leaves the layout's own texts.
        if (activityName.equals("view_logs")) {
            labelTxt.setText(getString(R.string.label_only_admin_is_allowed_view_log));
            btnSubmit.setText(getString(R.string.label_view_logs));
            if (PasscodeManager.isPasscodeSet(this)) {
                viewlogwithPassCode.setVisibility(View.VISIBLE);
                labelOr.setVisibility(View.VISIBLE);
            }
        } else if (activityName.equals("logout")) {
            labelTxt.setText(getString(R.string.label_only_admin_is_allowed_logout));
            btnSubmit.setText(getString(R.string.label_logout));
        } else if (activityName.equals("fingerprint_register")) {
            labelTxt.setText(getString(R.string.label_user_can_do_fingerprint_register));
            btnSubmit.setText(getString(R.string.label_sign_in));
        } else if (activityName.equals("fingerprint_switch_mode")) {
            labelTxt.setText(getString(R.string.label_only_admin_is_allowed_fingerprint_switch));
            btnSubmit.setText(getString(R.string.label_fingerprint_switch_mode));
        } else if (activityName.equals("passcode_new")) {
            labelTxt.setText(getString(R.string.summary_passcode_new));
            btnSubmit.setText(getString(R.string.passcoe_new));
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are read at click time. The logout branch reads the fields again
                // inside doLogoutApiCall.
                final String username = edtUsername.getText().toString();
                final String password = edtPassword.getText().toString();
                if (activityName.equals("logout")) {
                    doLogoutApiCall();
                } else {
                    doViewLogsApiCall(username, password);
                }
            }
        });

        forgetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/lostpwd.aspx"));
                startActivity(browserIntent);
            }
        });
        viewlogwithPassCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the credential check and goes straight to passcode authorization; finish
                // removes this screen from the back stack.
                startActivity(new Intent(LogoutActivity.this, PassCodeActivity.class)
                        .putExtra("passcode_key", "passcode_authorize"));
                finish();
            }
        });

        //Spinner Implementation
        spinnerCustomAdapter = new SpinnerCustomAdapter(this);
        spinner.setAdapter(spinnerCustomAdapter);
        // The listener is attached before the list is filled. The later setSelection picks the
        // stored organization, so onItemSelected finds the names equal and starts no switch.
        spinner.setOnItemSelectedListener(this);

        // Order matters: the list must be loaded before selectTextAtToolbar reads its first entry
        // and before selectItemAtSpinner searches it. With a single organization
        // selectTextAtToolbar also writes that organization's preferences, which the next two
        // lines then read.
        loadCompanyName();
        selectTextAtToolbar();
        selectItemAtSpinner(PreferenceUtil.getPreferenceString(this, "company_name"));
        spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this, "company_name"));
    }

    private void loadCompanyName() {
        // Cleared first so that reloading after a session-expired deletion does not duplicate
        // names.
        companyNameList.clear();
        companyNameList.addAll(OrganizationTable.retrieveAllCompanyName(this));
        spinnerCustomAdapter.setData(companyNameList);
    }

    private void selectItemAtSpinner(final String companyNameToSelect) {
        // The toast appears on every call made while offline, including the snap-back in
        // onItemSelected.
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
        // Exact-match linear search. A null or unknown name leaves the spinner selection
        // unchanged.
        for (int i = 0; i < companyNameList.size(); i++) {
            if (companyNameToSelect != null && companyNameToSelect.equals(companyNameList.get(i))) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void gotoChooserActivity() {
        Intent intent = new Intent(this, ChooserActivity.class);
        // The chooser is opened in its "staff" mode; finishing keeps this screen out of the back
        // stack.
        intent.putExtra("activity_name", "staff");
        startActivity(intent);
        finish();
    }

    private void gotoFingerprintSwitchModeActivity() {
        Intent intent = new Intent(this, FingerprintSwitchModeActivity.class);
        intent.putExtra("company_name", companyName);
        startActivity(intent);
        finish();
    }

    /**
     * The inline progress stays up after a successful login and is hidden only by
     * checkSubscription's callbacks. A login failure shows the server message under the fields
     * instead.
     */
    private void doViewLogsApiCall(final String username, final String password) {
        showProgress();
        AuthenticationApiRetrofitHelper.doLogin(LogoutActivity.this, companyName, username, password, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // Serializing the generic data back to JSON and parsing it again converts it into
                // the typed LoginResponseData, whose key id and user GUID drive the subscription
                // check.
                LoginResponseData loginData = new Gson().fromJson(new Gson().toJson(response.getData()), LoginResponseData.class);
                checkSubscription(loginData.getKeyId(), username, loginData.getUserGUID());
            }

            @Override
            public void onFailureResponse(String error) {
                hideProgress();
                Log.i("ViewLog", "Failure" + error);
                invalidCredentialsTxt.setVisibility(View.VISIBLE);
                invalidCredentialsTxt.setText(error);
            }

            @Override
            public void onConnectionFailure(String error) {
                hideProgress();
                Toast.makeText(LogoutActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs after the spinner switches organization. It uses the blocking dialog rather than the
     * inline progress bar; on success the dialog is dismissed and the button restored by the
     * refresh callback in doUpdateAppDataAndTimeClockConfig, on failure by hideProgress.
     */
    private void checkSubscriptionForSelectedOrganization(String key) {
        // Clears any earlier error and hides submit so that no login can start while the switch is
        // being validated.
        invalidCredentialsTxt.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.INVISIBLE);
        ProgressDialog.showProgressDialog(LogoutActivity.this);

        AuthenticationApiRetrofitHelper.checkSubscription(this, key, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                SubscriptionResponseData subscriptionResponseData = new Gson().fromJson(new Gson().toJson(response.getData()), SubscriptionResponseData.class);
                // Success clears the switch flag, so a later refusal made without a new switch
                // clears all preferences instead of restoring.
                if (subscriptionResponseData.isSuccess()) {
                    isOrganizationChange = false;
                    Log.i("Subscription API :", "Success");
                    doUpdateAppDataAndTimeClockConfig();
                } else {
                    // While no organization change is flagged, a refused subscription clears every
                    // saved preference; a refused switch restores the previous organization.
                    if (!isOrganizationChange) {
                        PreferenceUtil.removePreferenceData(LogoutActivity.this);
                    } else {
                        restorePreviousOrganization();
                    }
                    Toast.makeText(LogoutActivity.this, "Attempted to perform an unauthorized operation.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }

            @Override
            public void onFailureResponse(String error) {
                // Submit is restored here and again by hideProgress below, so every path leaves
                // the button visible.
                btnSubmit.setVisibility(View.VISIBLE);

                if (!isOrganizationChange) {
                    PreferenceUtil.removePreferenceData(LogoutActivity.this);
                } else {
                    // Exact string match on the server message. Only this message deletes the
                    // organization whose session key is now stored, which is the one just switched
                    // to.
                    if (error.equals("Session Has Exprired")) {
                        OrganizationTable.deleteOrganizationWithSessionGuid(LogoutActivity.this, PreferenceUtil.getPreferenceString(LogoutActivity.this, "sessiong_uid"));
                        ArrayList<Organization> organizationArrayList = OrganizationTable.retrieveAllInfo(LogoutActivity.this);
                        // The previous organization is restored only when rows remain. With an
                        // empty table the preferences keep the switched-to values.
                        if (organizationArrayList.size() > 0) {
                            //set value from database
                            searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(LogoutActivity.this));
                            companyName = PreferenceUtil.getPreferenceString(LogoutActivity.this, "company_name");
                            sessionGUID = PreferenceUtil.getPreferenceString(LogoutActivity.this, "sessiong_uid");
                            // Reloads the names after the deletion, then refreshes the toolbar and
                            // spinner to match the restored organization.
                            loadCompanyName();
                            selectTextAtToolbar();
                            selectItemAtSpinner(companyName);
                            Toast.makeText(LogoutActivity.this, "Current Company " + error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        restorePreviousOrganization();
                        Toast.makeText(LogoutActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }

                hideProgress();
                Log.i("Subscription: ", "Failure Response!" + error);
            }

            @Override
            public void onConnectionFailure(String error) {
                btnSubmit.setVisibility(View.VISIBLE);
                if (!isOrganizationChange) {
                    PreferenceUtil.removePreferenceData(LogoutActivity.this);
                } else {
                    restorePreviousOrganization();
                }
                hideProgress();
                Log.i("Subscription: ", "OnConnection Failure!");
                Toast.makeText(LogoutActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts back the organization that was active before a switch whose check failed.
     */
    private void restorePreviousOrganization() {
        // Rewrites the preferences from the row whose key id matches tempOrganization; if that row
        // is gone, the preferences stay as the switch left them.
        searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(this));
        companyName = PreferenceUtil.getPreferenceString(this, "company_name");
        sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");
        spinnerCustomAdapter.setSelectData(companyName);
        // Moving the spinner back fires onItemSelected, but the stored name now equals the
        // selection, so no new switch starts.
        selectItemAtSpinner(companyName);
    }

    /**
     * Relies on tempOrganization, which only onItemSelected sets; both callers run only when
     * isOrganizationChange is true. The first matching key wins.
     */
    private void searchOrganizationAndSaveData(ArrayList<Organization> organizationArrayList) {
        Organization organizationTemp = null;
        for (int i = 0; i < organizationArrayList.size(); i++) {
            if (tempOrganization.getKeyId().equals(organizationArrayList.get(i).getKeyId())) {
                organizationTemp = organizationArrayList.get(i);
                break;
            }
        }

        if (organizationTemp != null) {
            PreferenceUtil.savePreferenceString(this, "sessiong_uid", organizationTemp.getKeyId());
            PreferenceUtil.savePreferenceString(this, "company_guid", organizationTemp.getCompanyGUID());
            PreferenceUtil.savePreferenceString(this, "company_name", organizationTemp.getCompanyName());
        }
    }

    /**
     * The key comes from the login response just received. Any failure here hides the progress
     * that doViewLogsApiCall showed.
     */
    private void checkSubscription(String key, final String username, final String userGUID) {
        AuthenticationApiRetrofitHelper.checkSubscription(LogoutActivity.this, key, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                hideProgress();
                SubscriptionResponseData subscriptionResponseData = new Gson().fromJson(new Gson().toJson(response.getData()), SubscriptionResponseData.class);
                // Success routes by action: fingerprint_register to the chooser,
                // fingerprint_switch_mode to the switch screen, passcode_new to passcode creation,
                // and anything else, view_logs included, to the timesheet. When the check reports
                // no success, nothing navigates and the user stays on this screen.
                if (subscriptionResponseData.isSuccess()) {
                    if (activityName.equals("fingerprint_register")) {
                        gotoChooserActivity();
                    } else if (activityName.equals("fingerprint_switch_mode")) {
                        gotoFingerprintSwitchModeActivity();
                    } else if (activityName.equals("passcode_new")) {
                        startActivity(new Intent(LogoutActivity.this, PassCodeActivity.class)
                                .putExtra("passcode_key", "passcode_new"));
                        finish();
                    } else {
                        Intent intent = new Intent(LogoutActivity.this, TimeSheetActivity.class);
                        intent.putExtra("company_name", companyName);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailureResponse(String error) {
                hideProgress();
                // For fingerprint registration a failed check still continues to registration with
                // the username and user GUID returned by login; every other action shows the error
                // text.
                if (activityName.equals("fingerprint_register")) {
                    Utilities.gotoFingerprintRegistrationActivity(LogoutActivity.this, username, userGUID);
                    finish();
                } else {
                    invalidCredentialsTxt.setVisibility(View.VISIBLE);
                    invalidCredentialsTxt.setText(error);
                }
            }

            @Override
            public void onConnectionFailure(String error) {
                hideProgress();
                Toast.makeText(LogoutActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void doLogoutApiCall() {
        showProgress();
        // Sends the current session key and organization name, both of which reflect the latest
        // spinner switch.
        AuthenticationApiRetrofitHelper.doLogout(LogoutActivity.this, sessionGUID, companyName,
                edtUsername.getText().toString(), edtPassword.getText().toString(), new ServerConnectionCallBack() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        Log.i("Logout", "Success");
                        // The local organization row is deleted and all preferences cleared before
                        // returning to login.
                        OrganizationTable.deleteOrganizationWithSessionGuid(LogoutActivity.this, sessionGUID);
                        hideProgress();
                        PreferenceUtil.removePreferenceData(LogoutActivity.this);
                        Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the whole task, so back cannot
                        // return into the kiosk screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.e(getClass().getSimpleName(), "onResponse: " + response.getErrorCode());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailureResponse(String error) {
                        Log.i("Logout", " Failure" + error);
                        hideProgress();
                        invalidCredentialsTxt.setVisibility(View.VISIBLE);
                        invalidCredentialsTxt.setText(error);
                    }

                    @Override
                    public void onConnectionFailure(String error) {
                        hideProgress();
                        Toast.makeText(LogoutActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The action bar title is blanked because titleTxt in the custom toolbar shows the
            // title.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void selectTextAtToolbar() {
        // With more than one organization the toolbar asks the user to pick one from the spinner.
        // Otherwise it shows the only name, hides the spinner and stores that organization as
        // current. This expects at least one stored organization name.
        if (companyNameList.size() > 1) {
            titleTxt.setText(getString(R.string.select_organization));
            spinner.setVisibility(View.VISIBLE);
        } else {
            titleTxt.setText(companyNameList.get(0));
            spinner.setVisibility(View.GONE);
            Organization organization = OrganizationTable.retrieveInfoByCompanyName(this, companyNameList.get(0));
            PreferenceUtil.savePreferenceString(this, "sessiong_uid", organization.getKeyId());
            PreferenceUtil.savePreferenceString(this, "company_guid", organization.getCompanyGUID());
            PreferenceUtil.savePreferenceString(this, "company_name", organization.getCompanyName());
        }
    }

    /**
     * Progress View
     */
    private void showProgress() {
        progressBarLogout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the request runs.
        btnSubmit.setVisibility(View.INVISIBLE);
    }

    private void hideProgress() {
        // Also dismisses the blocking dialog, so this one call ends both progress styles used in
        // this class.
        ProgressDialog.dismissProgressDialog();
        progressBarLogout.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Text Watcher
     */

    private void initTextWatcher() {
        // Run once before the listeners exist, so submit starts disabled and grey because both
        // flags are true.
        buttonControl();
        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                // Only emptiness is tracked. Typing "a" into the username while the password is
                // empty sets the username flag false, but buttonControl still disables the button.
                if (charSequence.length() > 0) {
                    usernameTextisEmpty = false;
                } else {
                    usernameTextisEmpty = true;
                }
                buttonControl();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                if (charSequence.length() > 0) {
                    passwordIsEmpty = false;
                } else {
                    passwordIsEmpty = true;
                }
                buttonControl();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void buttonControl() {
        // Submit is enabled only when both fields hold text. From API 22 the button is tinted, and
        // older versions get a plain background color instead.
        if (usernameTextisEmpty || passwordIsEmpty) {
            // If text box is empty
            btnSubmit.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                btnSubmit.setBackgroundTintList(getResources().getColorStateList(R.color.grey_light));
            } else {
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.grey_light));
            }

        } else {
            // if not empty
            btnSubmit.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                btnSubmit.setBackgroundTintList(getResources().getColorStateList(R.color.green));
            } else {
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.green));
            }


        }
        // Any edit to either field hides an earlier error message.
        invalidCredentialsTxt.setVisibility(View.INVISIBLE);
    }

    //Spinner Implementation
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Offline, the spinner snaps back to the stored organization instead of switching.
        if (NetworkUtil.isNetworkConnected(this)) {
            // With no stored organization name, a selection does nothing.
            if (PreferenceUtil.getPreferenceString(this, "company_name") != null) {
                if (!PreferenceUtil.getPreferenceString(this, "company_name").equals(parent.getSelectedItem())) {
                    // Marks a switch and keeps the previous organization, so failure callbacks
                    // keep the stored preferences and a session-expired failure can switch back.
                    isOrganizationChange = true;
                    tempOrganization = OrganizationTable.retrieveInfoByKeyID(this, PreferenceUtil.getPreferenceString(this, "sessiong_uid"));
                    // The new organization's preferences are written before the check runs, and
                    // its key is what gets validated. A failure callback may restore the previous
                    // organization.
                    final Organization organization = OrganizationTable.retrieveInfoByCompanyName(this, parent.getSelectedItem().toString());
                    PreferenceUtil.savePreferenceString(this, "sessiong_uid", organization.getKeyId());
                    PreferenceUtil.savePreferenceString(this, "company_guid", organization.getCompanyGUID());
                    PreferenceUtil.savePreferenceString(this, "company_name", organization.getCompanyName());
                    // Updates the adapter's highlighted entry to the new organization.
                    spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(LogoutActivity.this, "company_name"));

                    companyName = PreferenceUtil.getPreferenceString(LogoutActivity.this, "company_name");
                    sessionGUID = PreferenceUtil.getPreferenceString(LogoutActivity.this, "sessiong_uid");
                    checkSubscriptionForSelectedOrganization(organization.getKeyId());
                }
            }
        } else {
            selectItemAtSpinner(PreferenceUtil.getPreferenceString(this, "company_name"));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Success is the only callback supplied. On success the dialog from
     * checkSubscriptionForSelectedOrganization is dismissed here; its failures dismiss it through
     * hideProgress.
     */
    private void doUpdateAppDataAndTimeClockConfig() {
        new UpdateAppDataAndTimeClockConfig(this, false, true, new BackgroundRefreshCallBack() {
            @Override
            public void onSuccess() {
                btnSubmit.setVisibility(View.VISIBLE);
                ProgressDialog.dismissProgressDialog();
            }
        });
    }
}
