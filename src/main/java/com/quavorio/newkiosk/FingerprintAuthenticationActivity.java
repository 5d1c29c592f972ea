package com.quavorio.newkiosk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Fingerprint.NewFingerprintHelper;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.DataUtils;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.backgroundservice.ClockInOutApiCallTask;
import com.quavorio.newkiosk.callback.BackgroundRefreshCallBack;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutOperationType;
import com.quavorio.newkiosk.dataObjectModel.Organization;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;
import com.quavorio.newkiosk.organization.adapter.SpinnerCustomAdapter;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.SubscriptionResponseData;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that identifies staff by fingerprint and lets them clock in or out.
 */
public class FingerprintAuthenticationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These views are static so the static callbacks can reach them without an instance. They stay
     * null until onCreate assigns them and again once that screen is destroyed, which is why those
     * callbacks check for null first.
     */
    private static ImageView img_close, fingerprintResultImg;
    private static TextView fingerprintStatusTxt, titleTxt, tv_staff_name;
    private static FrameLayout clockOutFrameLayout, clockInFrameLayout;
    private static FloatingActionButton fab_clock_out, fab_clock_in;
    private static ImageView settingImg;
    /**
     * Set only when a staff member is shown inline by goToClockInOutScreen. saveDummyData sends it
     * as the user GUID, and the buttons are enabled only in that same branch.
     */
    private static String staff_userid;
    private Spinner spinner_companyname;
    private SpinnerCustomAdapter spinnerCustomAdapter;
    private ArrayList<String> companyNameList = new ArrayList<>();
    private AVLoadingIndicatorView progressBar;
    /**
     * Holds the organization active before the latest switch. searchOrganizationAndSaveData
     * restores it when the new one's subscription check fails.
     */
    private Organization tempOrganization;
    /**
     * True only while a switch made from the spinner or the organizations screen is in progress.
     * checkSubscription reads it to choose between clearing every saved preference (false) and
     * keeping the user on a remaining organization (true). Only a successful subscription check
     * resets it.
     */
    private boolean isOrganizationChange = false;
    private NewFingerprintHelper fingerprintHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_authentication);
        setupToolbar();

        fingerprintStatusTxt = findViewById(R.id.txt_fingerprint_status);
        img_close = findViewById(R.id.img_close);
        fab_clock_out = findViewById(R.id.fab_clock_out);
        fab_clock_in = findViewById(R.id.fab_clock_in);
        clockOutFrameLayout = findViewById(R.id.clockOutFrameLayout);
        clockInFrameLayout = findViewById(R.id.clockInFrameLayout);
        titleTxt = findViewById(R.id.txt_toolbar_title);
        spinner_companyname = findViewById(R.id.spinner_companyname);
        progressBar = findViewById(R.id.progressBar);
        tv_staff_name = findViewById(R.id.tv_staff_name);
        fingerprintResultImg = findViewById(R.id.img_fingerprint_result);

        //set adapter to spinner
        spinnerCustomAdapter = new SpinnerCustomAdapter(this);
        spinner_companyname.setAdapter(spinnerCustomAdapter);
        spinner_companyname.setOnItemSelectedListener(this);

        //load company names and select selected company
        loadCompanyName();
        selectTextAtToolbar();
        // The name passed equals the saved one, so the resulting onItemSelected starts no fetch.
        selectItemAtSpinner(PreferenceUtil.getPreferenceString(this, "company_name"));

        // Initialize the fingerprint helper
        fingerprintHelper = new NewFingerprintHelper(this);

        // Start fingerprint scanning
        fingerprintHelper.initiateFingerprint();

        fab_clock_in.setOnClickListener(this);
        fab_clock_out.setOnClickListener(this);
        img_close.setOnClickListener(this);

        // Disable clock in and clock out button until a staff is identified
        disableInOutButton(this);
    }

    /**
     * Set the toolbar title and spinner visibility depending on the number of companies
     */
    private void selectTextAtToolbar() {
        // With more than one company the user picks from the spinner. With exactly one, it becomes
        // the session organization without asking. With none, the saved name is shown.
        if (companyNameList.size() > 1) {
           titleTxt.setText(getString(R.string.select_organization));
           spinner_companyname.setVisibility(View.VISIBLE);
        } else {
            if (companyNameList.isEmpty()) {
                titleTxt.setText(PreferenceUtil.getPreferenceString(this, "company_name"));
            } else {
                titleTxt.setText(companyNameList.get(0));

                // The name comes from OrganizationTable itself, and org is used without a null
                // check, so a matching row is expected.
                Organization org = OrganizationTable.retrieveInfoByCompanyName(this, companyNameList.get(0));
                // The key "sessiong_uid" is spelled this way throughout this class; keep the
                // spelling identical, or the saved session is read back as missing.
                PreferenceUtil.savePreferenceString(this, "sessiong_uid", org.getKeyId());
                PreferenceUtil.savePreferenceString(this, "company_guid", org.getCompanyGUID());
                PreferenceUtil.savePreferenceString(this, "company_name", org.getCompanyName());
            }
           spinner_companyname.setVisibility(View.GONE);
        }
    }

    /**
     * Load company names from database
     */
    private void loadCompanyName() {
        companyNameList.clear();
        companyNameList.addAll(OrganizationTable.retrieveAllCompanyName(this));
        spinnerCustomAdapter.setData(companyNameList);
    }

    /**
     * Select the item inside the spinner within the array of spinner items.
     * @param spinnerItemTxt: Item which is selected
     */
    private void selectItemAtSpinner(String spinnerItemTxt) {
        // Only warns; the selection still goes ahead offline.
        if (!NetworkUtil.isNetworkConnected(this))
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();

        // The highlight follows the saved preference, not spinnerItemTxt.
        spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this, "company_name"));

        // The first match wins. A null or unmatched name leaves the spinner position unchanged.
        for (int i = 0; i < companyNameList.size(); i++) {
            if (spinnerItemTxt != null && spinnerItemTxt.equals(companyNameList.get(i))) {
                spinner_companyname.setSelection(i);
                break;
            }
        }
    }

    /**
     * Set the fingerprint image
     * @param mbyteData: The fingerprint image data
     */
    public static void setFingerprintImage(byte[] mbyteData) {
        // Return not proceed further if the image result ImageView is null
        if (fingerprintResultImg == null)
            return;

        fingerprintResultImg.setImageBitmap(DataUtils.Bytes2Bimap(mbyteData));
    }

    /**
     * Save session guid, company GUID and name
     * @param organizDetail
     */
    private void fetchNewOrganization(Organization organizDetail) {
        // Save the tempOrganization for the previous selected organization in case of failure.
        tempOrganization = OrganizationTable.retrieveInfoByKeyID(this, PreferenceUtil.getPreferenceString(this, "sessiong_uid"));

        //save the new company guid
        PreferenceUtil.savePreferenceString(this, "sessiong_uid", organizDetail.getKeyId());
        PreferenceUtil.savePreferenceString(this, "company_guid", organizDetail.getCompanyGUID());
        PreferenceUtil.savePreferenceString(this, "company_name", organizDetail.getCompanyName());

        //refresh the new company guid with the spinner
        spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this, "company_name"));

        // The preferences already name the new organization before the subscription check runs. If
        // the check fails, a failure handler restores the previous one or clears them.
        if (NetworkUtil.isNetworkConnected(this))
            checkSubscription(organizDetail.getKeyId());
        else
            Toast.makeText(this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Check subscription
     * @param sessionGuid
     */
    private void checkSubscription(String sessionGuid) {
        // Every branch of the callback below hides the progress indicator again.
        showProgress();
        AuthenticationApiRetrofitHelper.checkSubscription(this, sessionGuid, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // The response data arrives as a generic object; a round trip through Gson JSON
                // maps it onto SubscriptionResponseData.
                Gson gson = new Gson();
                String json = gson.toJson(serverResponse.getData());
                SubscriptionResponseData data = gson.fromJson(json, SubscriptionResponseData.class);
                if (data.isSuccess()) {
                    isOrganizationChange = false;

                    hideProgress();
                    Log.i("Subscription API :", "Success");

                    doUpdateAppDataAndTimeClockConfig();
                } else {
                    // When a subscription is rejected outside a switch, every saved preference is
                    // removed. During a switch the previous organization is restored, and
                    // isOrganizationChange stays true.
                    if (!isOrganizationChange) {
                        PreferenceUtil.removePreferenceData(FingerprintAuthenticationActivity.this);
                    } else {
                        restorePreviousOrganization();
                    }
                    Toast.makeText(FingerprintAuthenticationActivity.this
                            , "Attempted to perform an unauthorized operation."
                            , Toast.LENGTH_SHORT).show();

                    hideProgress();
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                if (!isOrganizationChange) {
                    PreferenceUtil.removePreferenceData(FingerprintAuthenticationActivity.this);
                } else {
                    /* session expiry, show other session to user */
                    if (errorMessage.equals("Session Has Exprired")) {
                        // Reached only when the message equals the exact text above; any other
                        // wording falls through to the plain toast. The expired session's
                        // organization is deleted before the list is reloaded.
                        String sessionGuid = PreferenceUtil.getPreferenceString(FingerprintAuthenticationActivity.this, "sessiong_uid");
                        OrganizationTable.deleteOrganizationWithSessionGuid(FingerprintAuthenticationActivity.this, sessionGuid);

                        ArrayList<Organization> organizDetailList = OrganizationTable.retrieveAllInfo(FingerprintAuthenticationActivity.this);
                        // If no organization is left, nothing is reloaded and the expired
                        // session's keys stay in the preferences.
                        if (organizDetailList.size() > 0) {
                            //save new selected session guid
                            searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(FingerprintAuthenticationActivity.this));
                            // Reload after the previous organization is restored, so the toolbar
                            // and spinner show it.
                            loadCompanyName();
                            selectTextAtToolbar();
                            selectItemAtSpinner(PreferenceUtil.getPreferenceString(FingerprintAuthenticationActivity.this, "company_name"));
                            Toast.makeText(FingerprintAuthenticationActivity.this, "Current Company " + errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        restorePreviousOrganization();
                        Toast.makeText(FingerprintAuthenticationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                hideProgress();
                Log.i("Subscription: ", "Failure Response!" + errorMessage);
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                if (!isOrganizationChange) {
                    PreferenceUtil.removePreferenceData(FingerprintAuthenticationActivity.this);
                } else {
                    restorePreviousOrganization();
                }

                hideProgress();
                Log.i("Subscription: ", "OnConnection Failure!");
                Toast.makeText(FingerprintAuthenticationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts back the organization that was active before a switch whose check failed.
     */
    private void restorePreviousOrganization() {
        searchOrganizationAndSaveData(OrganizationTable.retrieveAllInfo(this));
        selectItemAtSpinner(PreferenceUtil.getPreferenceString(this, "company_name"));
    }

    /**
     * Search the previously selected organization and save its info.
     * @param organizations
     */
    private void searchOrganizationAndSaveData(ArrayList<Organization> organizations) {
        // Needs tempOrganization to be set by fetchNewOrganization first. If its key is no longer
        // in the list, the preferences are left as they are.
        Organization organization= null;
        for (int i=0; i < organizations.size(); i++) {
            if (tempOrganization.getKeyId().equals(organizations.get(i).getKeyId())) {
                organization = organizations.get(i);
                break;
            }
        }

        if (organization!=null){
            PreferenceUtil.savePreferenceString(this, "sessiong_uid", organization.getKeyId());
            PreferenceUtil.savePreferenceString(this, "company_guid", organization.getCompanyGUID());
            PreferenceUtil.savePreferenceString(this, "company_name", organization.getCompanyName());

        }
    }

    /**
     * Calling Api update app data and time clock config.
     */
    private void doUpdateAppDataAndTimeClockConfig() {
        UpdateAppDataAndTimeClockConfig updateDataConfig = new UpdateAppDataAndTimeClockConfig(this, false, true,
                new BackgroundRefreshCallBack() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                    }
                });
    }

    /**
     * Show the fingerprint scanner result to TextView
     * @param status: The status. E.g. Fingerprint not found! etc.
     */
    public static void setFingerprintStatus(String status) {
        // Return not proceed further if the image status TextView is null
        if (fingerprintStatusTxt == null)
            return;

        // Only the status view is checked; this relies on fingerprintResultImg being assigned in
        // the same onCreate.
        fingerprintResultImg.setVisibility(View.VISIBLE);
        fingerprintStatusTxt.setText(status);
    }

    /**
     * Show progress when is loading
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide progress when loaded
     */
    public void hideProgress() {
        // Return not proceed further if the progressBar is null
        if (progressBar == null)
            return;

        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reset the fingerprint status text to the initial prompt.
     */
    public static void resetFingerprintImageAndStatus() {
        // Return not proceed further if the image or status view is null
        if (fingerprintResultImg == null || fingerprintStatusTxt == null)
            return;

        fingerprintStatusTxt.setText("Please place your fingertip");
    }

    /**
     * Go to the clock in and clock out screen
     * @param context
     * @param staffData
     */
    public static void goToClockInOutScreen(Context context, Staff staffData) {
        // A null staff means the scan matched no registered fingerprint. The image and status are
        // cleared, and the screen stays put.
        if (staffData == null) {
            Utilities.showToast(context, "No Fingerprint registered!");
            fingerprintResultImg.setImageResource(0);
            fingerprintResultImg.setVisibility(View.INVISIBLE);
            resetFingerprintImageAndStatus();
            return;
        }

        String companyName = PreferenceUtil.getPreferenceString(context, "company_name");
        // For these two saved company names, the staff member is shown on this screen with clock
        // buttons. Any other name opens ClockInOutActivityNew with the user's GUID and name. The
        // comparison is case-sensitive.
        if ((companyName != null) &&
                (companyName.equals("geodis") || companyName.equals("nehaco"))) {
            staff_userid = staffData.getUserGUID();
            tv_staff_name.setVisibility(View.VISIBLE);
            tv_staff_name.setText(staffData.getFullname());
            // The frames are shown only on a fingerprint device, but the buttons are enabled
            // either way.
            if (Utilities.isFingerprintDevice()) {
                clockInFrameLayout.setVisibility(View.VISIBLE);
                clockOutFrameLayout.setVisibility(View.VISIBLE);
            } else {
                clockInFrameLayout.setVisibility(View.GONE);
                clockOutFrameLayout.setVisibility(View.GONE);
            }

            enableInOutButton(context);
            fingerprintStatusTxt.setVisibility(View.INVISIBLE);
            img_close.setVisibility(View.VISIBLE);
        } else {
            Intent clockInOutIntent = new Intent(context, ClockInOutActivityNew.class);
            clockInOutIntent.putExtra("user_guid", staffData.getUserGUID());
            clockInOutIntent.putExtra("user_name", staffData.getFullname());
            context.startActivity(clockInOutIntent);
        }
    }

    /**
     * Disable the 'Clock In' and 'Clock Out' button.
     */
    private static void disableInOutButton(Context context) {
        // Each view is checked on its own, so this runs even when some static views are unset.
        if (clockOutFrameLayout != null)
            clockOutFrameLayout.setVisibility(View.INVISIBLE);

        if (clockInFrameLayout != null)
            clockInFrameLayout.setVisibility(View.INVISIBLE);

        // The gray tint is only visual; setEnabled(false) is what blocks the clicks.
        if (fab_clock_out != null && fab_clock_in != null) {
            fab_clock_out.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            fab_clock_out.setEnabled(false);

            fab_clock_in.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            fab_clock_in.setEnabled(false);
        }

        if (tv_staff_name != null)
            tv_staff_name.setVisibility(View.INVISIBLE);

        if (fingerprintStatusTxt != null) {
            fingerprintStatusTxt.setVisibility(View.VISIBLE);
            fingerprintStatusTxt.setText("Please place your fingertip");
        }

        if (fingerprintResultImg != null)
            fingerprintResultImg.setImageResource(0);

        if (img_close != null)
            img_close.setVisibility(View.GONE);
    }

    /**
     * Enable the 'Clock In' and 'Clock Out' button.
     */
    private static void enableInOutButton(Context context) {
        // Return not proceed further if the button image view is null
        if (fab_clock_out == null || fab_clock_in == null)
            return;

        fab_clock_out.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red)));
        fab_clock_out.setEnabled(true);

        fab_clock_in.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
        fab_clock_in.setEnabled(true);
    }

    @Override
    protected void onResume() {
        // Resume the fingerprint helper
        if (fingerprintHelper != null)
            fingerprintHelper.onResume();

        super.onResume();

        // Resume the helper before the "fetch" extra is handled; that extra names the company to
        // switch to.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("fetch") != null) {
            // A choice on the organizations screen is a switch, as the spinner's is.
            isOrganizationChange = true;
            Organization org = OrganizationTable.retrieveInfoByCompanyName(this, getIntent().getStringExtra("fetch"));
            Log.i("DOING RESUME", "RESUME \t" + getIntent().getStringExtra("fetch"));
            selectItemAtSpinner(getIntent().getStringExtra("fetch"));
            fetchNewOrganization(org);
            // Removed after use, so later resumes do not switch again.
            getIntent().removeExtra("fetch");
        }

        // Re-syncs the highlight with the saved company, which another screen may have changed.
        spinnerCustomAdapter.setSelectData(PreferenceUtil.getPreferenceString(this, "company_name"));
    }

    /**
     * 'Back' stops the fingerprint helper and closes the screen; 'Home' is ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner is stopped before finish so it is not left running until onStop. Returning
        // true consumes the key, and the Home key is consumed too.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            fingerprintHelper.onStop();
            finish();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Action need to be done when the fingerprint scanner is stopping.
     */
    @Override
    protected void onStop() {
        // Stop the fingerprint helper
        if (fingerprintHelper != null)
            fingerprintHelper.onStop();

        super.onStop();
    }

    /**
     * Action need to be done when the fingerprint scanner is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Release the fingerprint helper
        if (fingerprintHelper != null)
            fingerprintHelper.onDestroy();

        // Let go of the static views, unless a newer screen has already set its own
        if (titleTxt == findViewById(R.id.txt_toolbar_title)) {
            img_close = fingerprintResultImg = settingImg = null;
            fingerprintStatusTxt = titleTxt = tv_staff_name = null;
            clockOutFrameLayout = clockInFrameLayout = null;
            fab_clock_out = fab_clock_in = null;
        }
        super.onDestroy();
    }

    /**
     * Setup the toolbar
     */
    private void setupToolbar() {
        // Setup toolbar
        setSupportActionBar(findViewById(R.id.include_toolbar));
        getSupportActionBar().setTitle("");

        // Setup toolbar setting button
        settingImg = findViewById(R.id.img_setting);
        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(FingerprintAuthenticationActivity.this, SettingActivity.class);
                // With several companies the spinner's current item is passed. Otherwise the
                // toolbar title is passed, which holds the single or saved name.
                if (companyNameList.size() > 1) {
                    settingIntent.putExtra("company_name", spinner_companyname.getSelectedItem().toString());
                } else
                    settingIntent.putExtra("company_name", titleTxt.getText().toString());
                startActivity(settingIntent);
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting the company already saved does nothing, so setSelection on that name triggers
        // no fetch. With no saved name, selectItemAtSpinner gets null, matches nothing, and
        // nothing is fetched.
        if (PreferenceUtil.getPreferenceString(this, "company_name") != null) {
            if (!PreferenceUtil.getPreferenceString(this, "company_name").equals(parent.getSelectedItem())) {
                isOrganizationChange = true;
                Organization org = OrganizationTable.retrieveInfoByCompanyName(this, parent.getSelectedItem().toString());
                fetchNewOrganization(org);
            }
        } else {
            selectItemAtSpinner(PreferenceUtil.getPreferenceString(this, "company_name"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_clock_in:
                // The buttons are disabled after recording, so one identification gives one clock
                // event.
                saveDummyData(ClockInOutOperationType.IN.getId());

                disableInOutButton(this); // Disable clock in and clock out button.
                Toast.makeText(FingerprintAuthenticationActivity.this, getString(R.string.clock_in_success), Toast.LENGTH_SHORT).show();
                break;
            case R.id.fab_clock_out:
                saveDummyData(ClockInOutOperationType.OUT.getId());

                disableInOutButton(this); // Disable clock in and clock out button.
                Toast.makeText(FingerprintAuthenticationActivity.this, getString(R.string.clock_out_success), Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_close:
                resetFingerprintImageAndStatus();
                disableInOutButton(this);
                break;

        }
    }

    /**
     * save data to db and send API request - for testing only
     */
    private void saveDummyData(int opType){
        // The device's local time without a zone offset, in the form yyyy-MM-ddTHH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date currentDateTime = new Date();

        String dateTime = sdf.format(currentDateTime);
        // Save the bundled asset image under a timestamp-based file name
        String dest = String.valueOf(currentDateTime.getTime()).concat(".jpg");
        try {
            // If saving the image fails, the record is still created with this file name.
            ImageUtil.saveImageToLocalStorage(convertAssestFileToByte(), dest);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ClockInOut clockInOut = new ClockInOut();
        clockInOut.setCompanyGUID(PreferenceUtil.getPreferenceString(this, "company_guid"));
        clockInOut.setUserGUID(staff_userid);
        clockInOut.setDeviceserialnumber(Build.SERIAL);

        // "0","0" stays when either saved coordinate is missing; both are needed to replace it.
        clockInOut.setLocationx("0");
        clockInOut.setLocationy("0");
        String latitude = PreferenceUtil.getPreferenceString(this, "latitude");
        String longitude = PreferenceUtil.getPreferenceString(this, "longitude");
        if (latitude != null && longitude != null) {
            clockInOut.setLocationx(latitude);
            clockInOut.setLocationy(longitude);
        }

        clockInOut.setProjectGUID("");
        clockInOut.setTimestamp(dateTime);
        clockInOut.setImageGUID("");
        clockInOut.setClockInOutImageName(dest);
        clockInOut.setProjectGUID("");
        clockInOut.setOperationtype(opType);
        clockInOut.setRemarks("Testing");
        clockInOut.setUploadrequired(true);

        // The new row id is passed to the upload task together with the record.
        int newCliockInOutId = ClockInOutTable.insertClockInOut(this, clockInOut);

        try {
            // The image bytes are read again from the asset. An IOException here skips the task,
            // but the row is already inserted.
            ClockInOutApiCallTask asyncTask = new ClockInOutApiCallTask(PreferenceUtil.getPreferenceString(this, "sessiong_uid"),
                    newCliockInOutId, clockInOut, convertAssestFileToByte(), this);
            asyncTask.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole "download.jpg" asset. The buffer is sized from available() and filled by a
     * single read().
     */
    private byte[] convertAssestFileToByte() throws IOException {
        //get the asset manager
        AssetManager am = getAssets();
        InputStream inputStream = am.open("download.jpg");

        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();

        return buffer;
    }
}
