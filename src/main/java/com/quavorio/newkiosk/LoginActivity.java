/*
 * Signs the kiosk into a company account in two chained steps. The submit button is enabled only
 * while all three fields are non-empty. Pressing it calls doLogin, which on success keeps the
 * returned session, company and user GUIDs in fields and calls checkSubscription. Only a confirmed
 * subscription writes those values to preferences and constructs UpdateAppDataAndTimeClockConfig.
 * In add-organization mode (extra "show"), a company name already in OrganizationTable is refused
 * before any request, the toolbar is shown, and failures leave stored preferences alone. Outside
 * that mode, each login or subscription failure clears all preference data.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Dialogs.ApiChangerDialog;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.responseObjectModel.LoginResponseData;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.SubscriptionResponseData;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;
import com.wang.avi.AVLoadingIndicatorView;

public class LoginActivity extends BaseActivity {
    private EditText edtCompanyName, edtUsername, edtPassword;
    private ImageView companyNameAlertImg, usernameAlertImg, passwordAlertImg, logoImg;

    private TextView invalidCredentialsTxt, forgetPasswordTxt, signUpNowTxt;
    /**
     * Static so that the static hideProgress can be called without an instance. They hold the
     * views of the most recently created LoginActivity, until it is destroyed.
     */
    private static Button btnSubmit;
    private static AVLoadingIndicatorView progressBar;

    /**
     * Set from the "show" extra in setupInit, before setupToolbar reads it to decide the toolbar's
     * visibility.
     */
    private boolean isAddOrganization = false;
    /**
     * Holds the login response values until checkSubscription confirms them; only then are they
     * saved.
     */
    private String companyGUID = "", sessionGUID = "", userGUID = "", companyName = "";
    private final String TAG = getClass().getSimpleName();

    /**
     * One flag per field. Each starts true because the fields start empty, which matches the
     * disabled submit button.
     */
    boolean compnayTextisEmpty = true;
    boolean usernameTextisEmpty = true;
    boolean passwordIsEmpty = true;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_ui_new);
        setupInit();
        setupToolbar();
    }

    private void setupInit() {
        if (getIntent().getBooleanExtra("show", false))
            isAddOrganization = true;

        edtCompanyName = findViewById(R.id.edt_company_id);
        edtUsername = findViewById(R.id.edt_user_id);
        edtPassword = findViewById(R.id.edt_password_id);
        toolbar = findViewById(R.id.toolbar);

        companyNameAlertImg = findViewById(R.id.img_company_alert);
        usernameAlertImg = findViewById(R.id.img_username_alert);
        passwordAlertImg = findViewById(R.id.img_password_alert);
        logoImg = findViewById(R.id.img_app_logo_large);

        invalidCredentialsTxt = findViewById(R.id.txt_credential_invalid);
        forgetPasswordTxt = findViewById(R.id.txt_forgot_password);
        signUpNowTxt = findViewById(R.id.txt_sign_up_now);
        progressBar = findViewById(R.id.progressBar);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidCredentialsTxt.setVisibility(View.INVISIBLE);
                Utilities.hideKeyboard(LoginActivity.this);
                // This local companyName shadows the field. It is passed through doLogin, and the
                // field is set only on login success.
                final String companyName = edtCompanyName.getText().toString();
                final String userName = edtUsername.getText().toString();
                final String password = edtPassword.getText().toString();

                if (isAddOrganization) {
                    // Adding a company that is already stored shows a toast and sends no request.
                    if (OrganizationTable.retrieveInfoByCompanyName(LoginActivity.this, companyName) != null) {
                        Toast.makeText(LoginActivity.this, getString(R.string.company_already_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        doLogin(companyName, userName, password);
                    }
                } else {
                    doLogin(companyName, userName, password);
                }
            }
        });

        forgetPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password and sign-up links open an external browser; the app does not
                // handle them itself.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kiosk-vendor.example/lostpwd.aspx"));
                startActivity(browserIntent);
            }
        });

        signUpNowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kiosk-vendor.example/sign-up.aspx"));
                startActivity(browserIntent);
            }
        });

        logoImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the logo opens ApiChangerDialog; a normal tap does nothing.
                new ApiChangerDialog(LoginActivity.this).show();
                return true;
            }
        });

        // Starting state: spinner hidden, submit visible but disabled. The watchers are attached,
        // and buttonControl runs once to apply the grey tint that matches the empty flags.
        hideProgress();
        btnSubmit.setEnabled(false);
        fieldCheckListener();
        buttonControl();
    }

    private void doLogin(final String companyName, String username, String password) {
        // The spinner replaces the button until a failure callback or the subscription refusal
        // hides it. The login success path itself does not hide it.
        showProgress();
        AuthenticationApiRetrofitHelper.doLogin(this, companyName, username, password, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse responseBean) {
                // The generic data object is serialized back to JSON and parsed as
                // LoginResponseData to get typed getters.
                LoginResponseData responseData = new Gson().fromJson(new Gson().toJson(responseBean.getData()), LoginResponseData.class);
                sessionGUID = responseData.getKeyId();
                companyGUID = responseData.getCompanyGUID();
                userGUID = responseData.getUserGUID();
                // Stored in the field so the subscription success branch can save it under
                // "company_name".
                LoginActivity.this.companyName = companyName;

                Log.i("Login API :", "Success");

                checkSubscription(sessionGUID);
            }

            @Override
            public void onFailureResponse(String message) {
                hideProgress();

                // Outside add mode, a failed login wipes all preference data, so no partial
                // sign-in state is kept.
                if (!isAddOrganization)
                    PreferenceUtil.removePreferenceData(LoginActivity.this);

                invalidCredentialsTxt.setVisibility(View.VISIBLE);
                invalidCredentialsTxt.setText(message);
            }

            @Override
            public void onConnectionFailure(String message) {
                if (!isAddOrganization)
                    PreferenceUtil.removePreferenceData(LoginActivity.this);

                hideProgress();
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameter shadows the field and carries the same value from the login response.
     */
    private void checkSubscription(String sessionGUID) {
        AuthenticationApiRetrofitHelper.checkSubscription(this, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse responseBean) {
                SubscriptionResponseData responseData = new Gson().fromJson(new Gson().toJson(responseBean.getData()), SubscriptionResponseData.class);
                // A server response that arrives but reports isSuccess false is still treated as a
                // refusal. It clears preferences (outside add mode) and hides the spinner.
                if (responseData.isSuccess()) {
                    Log.i("Subscription API :", "Success");

                    // Session, company and user values are stored only once the subscription is
                    // confirmed, so in add mode a refused company never replaces the current one.
                    PreferenceUtil.savePreferenceString(LoginActivity.this, "sessiong_uid", sessionGUID);
                    PreferenceUtil.savePreferenceString(LoginActivity.this, "company_guid", companyGUID);
                    PreferenceUtil.savePreferenceString(LoginActivity.this, "company_name", companyName);
                    PreferenceUtil.savePreferenceString(LoginActivity.this, "user_guid", userGUID);

                    // Nothing in this class hides the spinner after this call on the success path.
                    doUpdateAppDataAndTimeClockConfig();
                } else {
                    if (!isAddOrganization)
                        PreferenceUtil.removePreferenceData(LoginActivity.this);

                    Toast.makeText(LoginActivity.this, "Attempted to perform an unauthorized operation.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                if (!isAddOrganization)
                    PreferenceUtil.removePreferenceData(LoginActivity.this);

                hideProgress();
                Log.i("Subscription: ", "Failure Response!");
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String message) {
                if (!isAddOrganization)
                    PreferenceUtil.removePreferenceData(LoginActivity.this);

                hideProgress();
                Log.i("Subscription: ", "OnConnection Failure!");
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doUpdateAppDataAndTimeClockConfig() {
        // Only the constructor is invoked, with this activity, true, true and null; the reference
        // is never used afterward.
        UpdateAppDataAndTimeClockConfig updateAppDataAndTimeClockConfig = new UpdateAppDataAndTimeClockConfig(this, true, true, null);
    }

    private void fieldCheckListener() {
        // Each watcher updates its field's flag in onTextChanged and re-evaluates the button, so
        // the button tracks every keystroke, paste and deletion.
        edtCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0) {
                    compnayTextisEmpty = false;
                } else
                    compnayTextisEmpty = true;

                buttonControl();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    usernameTextisEmpty = false;
                } else
                    usernameTextisEmpty = true;

                buttonControl();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    passwordIsEmpty = false;
                } else
                    passwordIsEmpty = true;

                buttonControl();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void showProgress() {
        // Hiding the button while the request runs stops the same credentials from being submitted
        // twice.
        progressBar.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.INVISIBLE);
    }

    public static void hideProgress() {
        // The static views are null after onDestroy has released them, so a call then does
        // nothing.
        if (progressBar != null && btnSubmit != null) {
            progressBar.setVisibility(View.INVISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Let go of the static views, unless a newer login screen has already set its own
        if (btnSubmit == findViewById(R.id.btn_submit)) {
            btnSubmit = null;
            progressBar = null;
        }
        super.onDestroy();
    }

    private void buttonControl() {
        // Any empty field disables the button and tints it grey; all three filled enables it and
        // tints it green. API 22 (LOLLIPOP_MR1) and above use a tint list, and older versions set
        // a plain background color.
        if (compnayTextisEmpty || usernameTextisEmpty || passwordIsEmpty) {
            btnSubmit.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                btnSubmit.setBackgroundTintList(getResources().getColorStateList(R.color.grey_light));
            else
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.grey_light));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                btnSubmit.setBackgroundTintList(getResources().getColorStateList(R.color.green));
            else
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.green));
            btnSubmit.setEnabled(true);
        }
        // Any edit, even one that leaves the button state unchanged, hides the previous error
        // message.
        invalidCredentialsTxt.setVisibility(View.INVISIBLE);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar, with its up arrow, is shown only in add mode; a first-time login has no way
        // back from this bar.
        if (isAddOrganization)
            toolbar.setVisibility(View.VISIBLE);
        else
            toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // While the spinner shows, the up arrow is consumed but ignored, so a pending
                // request keeps this screen until it answers.
                if (!progressBar.isShown())
                    onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
