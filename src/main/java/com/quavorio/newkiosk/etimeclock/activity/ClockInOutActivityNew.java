/*
 * Runs a kiosk screen where a user clocks in or out with a photo, optional remark and project, and
 * location. On each resume it resets location and geofence state, then starts a camera preview, a
 * one-second clock thread and, when GPS is on in preferences, a location listener. That listener's
 * fixes feed static coordinates into checkAndUpdateUI, which enables or greys both buttons from
 * the camera, face and GPS settings. A press checks mandatory fields, captures a picture, stores a
 * ClockInOut row and sends every pending row through ClockInOutApiCallTaskNew. onPause interrupts
 * the timer, releases the camera and stops location and geofencing.
 */
package com.quavorio.newkiosk.etimeclock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.quavorio.newkiosk.BaseActivity;
import com.quavorio.newkiosk.Constants;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Camera.CameraPreview;
import com.quavorio.newkiosk.Utility.Dialogs.CustomAlertDialog;
import com.quavorio.newkiosk.Utility.Dialogs.ProgressDialog;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Permission.PermissionUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.locationlistener.GeoFencingListener;
import com.quavorio.newkiosk.Utility.locationlistener.ILocationListener;
import com.quavorio.newkiosk.Utility.locationlistener.LocationListenerFactory;
import com.quavorio.newkiosk.Utility.locationlistener.OnLocationUpdateListener;
import com.quavorio.newkiosk.Utility.playservice.PlayServiceUtils;
import com.quavorio.newkiosk.backgroundservice.ClockInOutApiCallTaskNew;
import com.quavorio.newkiosk.callback.DialogClickCallBack;
import com.quavorio.newkiosk.callback.PictureCaptureCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutOperationType;
import com.quavorio.newkiosk.database.ClockInOutLastActionTable;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.responseObjectModel.GeoFenceListResponseData;
import com.quavorio.newkiosk.uicomponent.CustomEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClockInOutActivityNew extends BaseActivity implements View.OnClickListener {
    private String TAG = ClockInOutActivityNew.class.getSimpleName();

    /**
     * userGUID and userName come from the launching intent's extras, while sessionGUID and
     * companyGUID are read from preferences in initialSetup.
     */
    private String userName = "";
    private String sessionGUID = "";
    private String companyGUID = "";
    private String userGUID;
    private String transactionID = "";
    /**
     * These fields are static so the static checkAndUpdateUI can read them. doOnResumeFunction
     * resets them, so no earlier visit's coordinates carry over.
     */
    private static double locationX;
    private static double locationY;
    private TextView txtDate;
    private TextView titleTxt;
    private TextView txtTime;
    private TextView lastInTxt;
    private TextView lastOutTxt;
    private TextView txtProjectName;
    private TextView projectTitleTxt;
    private TextView txtToolbarTimeSheet;
    private TextView userAlertTxt;
    private FrameLayout layoutCamera;
    private CustomEditText remarkEdt;
    private RelativeLayout layoutBottom;
    private RelativeLayout layoutProject;
    /**
     * The buttons are static so the static enable and disable helpers can reach them from
     * checkAndUpdateUI, which only receives a Context; those helpers skip the views while either
     * is still null.
     */
    private static FloatingActionButton fabClockIn;
    private static FloatingActionButton fabClockOut;
    /**
     * Both face flags are public and static; this class reads them in checkAndUpdateUI but never
     * writes them.
     */
    public static boolean faceDetected;
    public static boolean faceDetectionSupported;
    /**
     * Holds the bytes delivered by the capture callback; saveClockInOut writes them to local
     * storage under a millisecond-timestamp file name.
     */
    private byte[] imageFile;
    /**
     * Used by the timer thread for the live time label, so 14:05 is shown as 02:05 with the
     * locale's AM/PM marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

    private CameraPreview mPreview;
    private Thread clockTimer;

    /**
     * Filled from the project chooser result; an empty name means no project, and then the stored
     * record carries an empty project GUID.
     */
    private String selectedProjectGUID = "";
    private String selectedProjectName = "";
    private ILocationListener locationListener;

    private GeoFenceListResponseData geoFenceListResponseData;
    private GeoFencingListener geoFencingListener;
    /**
     * Set when a location update arrives with a null location; after that, disableInOutButton
     * re-enables the buttons at once and each stored record gets the system remark appended.
     * doOnResumeFunction clears it.
     */
    private static boolean forceEnableInOutBtn;
    /**
     * haveGeofencePoint and haveGeofenceRadius are computed by checkGeofenceData.
     * isWithinGeoFencingPoints is cleared on resume and set true when the user accepts the
     * outside-geofence prompt.
     */
    public static boolean isWithinGeoFencingPoints, haveGeofencePoint, haveGeofenceRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_out);
        // initialSetup must run first, because the remark listeners below use the remarkEdt view
        // it looks up.
        initialSetup();
        setRemarkEdtEnableDisable();
        setRemarkEdtKeyListener();
    }

    private void initialSetup() {
        setupToolbar();
        layoutCamera = findViewById(R.id.layout_camera);
        remarkEdt = findViewById(R.id.txt_remark);
        // Keep the original key listener so editing can be re-enabled on touch
        remarkEdt.setTag(remarkEdt.getKeyListener());
        layoutProject = findViewById(R.id.layout_project);
        layoutBottom = findViewById(R.id.layout_bottom);
        projectTitleTxt = findViewById(R.id.txt_project_title);
        txtProjectName = findViewById(R.id.txt_project_name);
        txtToolbarTimeSheet = findViewById(R.id.txt_time_sheet);
        txtTime = findViewById(R.id.txt_time);
        txtDate = findViewById(R.id.txt_date);
        lastInTxt = findViewById(R.id.txt_last_in);
        lastOutTxt = findViewById(R.id.txt_last_out);
        fabClockIn = findViewById(R.id.fab_clock_in);
        fabClockOut = findViewById(R.id.fab_clock_out);
        fabClockIn.setOnClickListener(this);
        fabClockOut.setOnClickListener(this);
        titleTxt = findViewById(R.id.txt_toolbar_title);
        // Without extras, userGUID stays null and userName stays empty, so the title shows
        // nothing.
        if (getIntent().getExtras() != null) {
            userGUID = getIntent().getExtras().getString("user_guid");
            userName = getIntent().getExtras().getString("user_name");
        }
        sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");
        companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");
        titleTxt.setText(userName);
        clickListeners();
        remarkEdtDrawableShowHideInit();
        setRemarkEdtImeKeyListener();
    }

    /**
     * Chooses enabled or disabled buttons from three preference switches and the static state. A
     * coordinate of 0.0 means no fix yet, because each resume resets both to 0.0. Example: camera
     * and face detection on, GPS off, no face detected, detection unsupported and
     * face_detection_ignore true gives enabled buttons. With the camera setting off, every
     * combination reaches the final branch and enables the buttons.
     */
    public static void checkAndUpdateUI(Context context) {
        if (PreferenceUtil.getPreferenceBoolean(context, "camera_enable") && PreferenceUtil.getPreferenceBoolean(context, "face_detection_enable")
                && PreferenceUtil.getPreferenceBoolean(context, "gps_enable")) {
            // Both coordinates must be non-zero, so a fix exactly on the equator or the prime
            // meridian counts as no fix.
            if (faceDetected && locationX != 0.0 && locationY != 0.0) {
                enableInOutButton(context);
            } else if (!faceDetectionSupported && PreferenceUtil.getPreferenceBoolean(context, "face_detection_ignore")
                    && locationX != 0.0 && locationY != 0.0) {
                enableInOutButton(context);
            } else {
                disableInOutButton(context);
            }
        } else if (PreferenceUtil.getPreferenceBoolean(context, "camera_enable")
                && PreferenceUtil.getPreferenceBoolean(context, "face_detection_enable") && !PreferenceUtil.getPreferenceBoolean(context, "gps_enable")) {
            if (faceDetected) {
                enableInOutButton(context);
            } else if (!faceDetectionSupported && PreferenceUtil.getPreferenceBoolean(context, "face_detection_ignore")) {
                enableInOutButton(context);
            } else {
                disableInOutButton(context);
            }
        } else if (PreferenceUtil.getPreferenceBoolean(context, "camera_enable")
                && !PreferenceUtil.getPreferenceBoolean(context, "face_detection_enable") && PreferenceUtil.getPreferenceBoolean(context, "gps_enable")) {
            if (locationX != 0.0 && locationY != 0.0) {
                enableInOutButton(context);
            } else {
                disableInOutButton(context);
            }
        } else {
            // Covers camera off, and camera on with both face detection and GPS off.
            enableInOutButton(context);
        }

    }

    /**
     * Greys and disables both buttons. If a null location has set the forced flag, it then
     * re-enables them straight away, so a missing fix cannot lock the user out.
     */
    private static void disableInOutButton(Context context) {
        if (fabClockOut != null && fabClockIn != null) {
            fabClockOut.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            fabClockOut.setEnabled(false);
            fabClockIn.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            fabClockIn.setEnabled(false);
        }
        if (forceEnableInOutBtn) {
            enableInOutButton(context);
        }
    }

    /**
     * Colours come from resources: green for clock-in and red for clock-out.
     */
    private static void enableInOutButton(Context context) {
        if (fabClockOut != null && fabClockIn != null) {
            fabClockOut.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red)));
            fabClockOut.setEnabled(true);
            fabClockIn.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
            fabClockIn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_clock_in:
                prepareClockInOutData(ClockInOutOperationType.IN.getId());
                break;
            case R.id.fab_clock_out:
                prepareClockInOutData(ClockInOutOperationType.OUT.getId());
                break;
            default:
                break;
        }

    }

    /**
     * The outside-geofence prompt does not block: the method carries on. Example: outside the
     * fence with points stored, the dialog shows, the capture branch below is skipped, and the
     * user must press OK (which sets isWithinGeoFencingPoints) and then press a button again.
     */
    private void prepareClockInOutData(final int operationType) {
        if (!isWithinGeoFencingPoints && PreferenceUtil.getPreferenceBoolean(this, "geofence_enable") && haveGeofencePoint && !haveGeofenceRadius)
            CustomAlertDialog.showAlertDialog(ClockInOutActivityNew.this, "Not in geofence area do you still want to clock-in/out.", geofencePrompCallBack);
        else if (!isWithinGeoFencingPoints && PreferenceUtil.getPreferenceBoolean(this, "geofence_enable") && haveGeofencePoint && haveGeofencePoint) {
            CustomAlertDialog.showAlertDialog(ClockInOutActivityNew.this, "Not in geofence area do you still want to clock-in/out.", geofencePrompCallBack);
        }
        // Both buttons are disabled so a second press cannot start another capture. They are
        // re-enabled when validation fails or by the geofence dialog callbacks.
        fabClockIn.setEnabled(false);
        fabClockOut.setEnabled(false);
        if (checkMandatorySettingsAndShowAlert(operationType)) {
            // Capture proceeds when the user is inside the fence, geofencing is off, or no
            // geofence points are stored.
            if (isWithinGeoFencingPoints || !PreferenceUtil.getPreferenceBoolean(this, "geofence_enable") || !haveGeofencePoint) {
                ProgressDialog.showProgressDialog(this);
                // The record is built inside the callback, so it uses the bytes just captured.
                // With no preview, nothing is captured or stored.
                if (mPreview != null) {
                    mPreview.capturePicture(new PictureCaptureCallBack() {
                        @Override
                        public void onPictureTaken(byte[] data) {
                            ProgressDialog.dismissProgressDialog();
                            imageFile = data;
                            // Stores this record first, then loads every row of the company still
                            // marked for upload, so earlier unsent rows are sent together with
                            // this one.
                            ClockInOutTable.insertClockInOut(ClockInOutActivityNew.this, saveClockInOut(operationType));
                            doClockInOutData(ClockInOutTable.getUploadRequiredClockInOutListNew(ClockInOutActivityNew.this, PreferenceUtil.getPreferenceString(ClockInOutActivityNew.this, "company_guid")));
                        }
                    });
                }
            }
        } else {
            fabClockIn.setEnabled(true);
            fabClockOut.setEnabled(true);
        }
    }

    /**
     * Answers to the outside-geofence prompt. OK treats the user as inside for the next press;
     * cancel keeps them outside. Both re-enable the buttons so the user can press again.
     */
    private DialogClickCallBack geofencePrompCallBack = new DialogClickCallBack() {

        @Override
        public void onOkClicked() {
            isWithinGeoFencingPoints = true;
            fabClockIn.setEnabled(true);
            fabClockOut.setEnabled(true);
        }

        @Override
        public void onCancelClicked() {
            isWithinGeoFencingPoints = false;
            fabClockIn.setEnabled(true);
            fabClockOut.setEnabled(true);
        }
    };

    /**
     * Builds the record to store. The timestamp is local time formatted as yyyy-MM-dd'T'HH:mm:ss
     * with no zone. The image is saved as epoch milliseconds plus .jpg, so a capture at 1234567 ms
     * becomes 1234567.jpg. Coordinates are stored as their double string, such as "0.0" when there
     * is no fix.
     */
    private ClockInOut saveClockInOut(int operationType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String createdDate = sdf.format(date);
        String imageName = String.valueOf(date.getTime()).concat(".jpg");
        ImageUtil.saveImageToLocalStorage(imageFile, imageName);
        // The device serial number field is filled with the Settings.Secure ANDROID_ID value.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ClockInOut clockInOut = new ClockInOut();
        Log.e(TAG, "DateTime: " + createdDate);
        clockInOut.setCompanyGUID(companyGUID);
        clockInOut.setUserGUID(userGUID);
        clockInOut.setDeviceserialnumber(deviceId);
        clockInOut.setLocationx(String.valueOf(locationX));
        clockInOut.setLocationy(String.valueOf(locationY));
        // The project is decided by whether a name is set: the GUID is only sent when a name was
        // chosen.
        if (selectedProjectName.isEmpty())
            clockInOut.setProjectGUID("");
        else
            clockInOut.setProjectGUID(selectedProjectGUID);
        clockInOut.setTimestamp(createdDate);
        clockInOut.setImageGUID("");
        clockInOut.setClockInOutImageName(imageName);
        clockInOut.setOperationtype(operationType);
        // When a null location forced the buttons on, the remark becomes the user's text, a
        // newline, then the system_remark string.
        if (forceEnableInOutBtn)
            clockInOut.setRemarks(remarkEdt.getText().toString().concat("\n").concat(getString(R.string.system_remark)));
        else
            clockInOut.setRemarks(remarkEdt.getText().toString());
        clockInOut.setUploadrequired(true);
        return clockInOut;
    }

    /**
     * Returns early until the views exist. The remarks_enable and project_enable preferences
     * decide whether the remark field and the project row are shown.
     */
    private void updateUIBasedOnTimeClockConfig() {
        if (remarkEdt == null || layoutProject == null || projectTitleTxt == null)
            return;
        if (PreferenceUtil.getPreferenceBoolean(this, "remarks_enable")) {
            remarkEdt.setVisibility(View.VISIBLE);
        } else {
            remarkEdt.setVisibility(View.GONE);
        }
        if (PreferenceUtil.getPreferenceBoolean(this, "project_enable")) {
            layoutProject.setVisibility(View.VISIBLE);
            projectTitleTxt.setText(PreferenceUtil.getPreferenceString(this, "project_key"));
            txtProjectName.setText(selectedProjectName);
            // The project title label works as a placeholder: it hides once a project name is
            // shown and reappears when the name is empty.
            txtProjectName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0)
                        projectTitleTxt.setVisibility(View.GONE);
                    else
                        projectTitleTxt.setVisibility(View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            layoutProject.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order, remark before project, for the given operation. The first failed check
     * shows its alert and returns false, so only one alert appears per press.
     */
    private boolean checkMandatorySettingsAndShowAlert(int operationType) {
        if (operationType == ClockInOutOperationType.IN.getId()) {
            if (PreferenceUtil.getPreferenceBoolean(this, "remarks_clock_in_mandatory") &&
                    remarkEdt.getText().toString().isEmpty()) {
                CustomAlertDialog.showAlertDialog(this, getString(R.string.msg_remark_mandatory_clockin));
                return false;
            }

            if (PreferenceUtil.getPreferenceBoolean(this, "project_clock_in_mandatory") &&
                    txtProjectName.getText().toString().isEmpty()) {
                CustomAlertDialog.showAlertDialog(this, getString(R.string.msg_project_mandatory_clockin));
                return false;
            }

        } else {
            if (PreferenceUtil.getPreferenceBoolean(this, "remarks_clock_out_mandatory") &&
                    remarkEdt.getText().toString().isEmpty()) {
                CustomAlertDialog.showAlertDialog(this, getString(R.string.msg_remark_mandatory_clockout));
                return false;
            }

            if (PreferenceUtil.getPreferenceBoolean(this, "project_clock_out_mandatory") &&
                    txtProjectName.getText().toString().isEmpty()) {
                CustomAlertDialog.showAlertDialog(this, getString(R.string.msg_project_mandatory_clockout));
                return false;
            }
        }
        return true;
    }


    /**
     * The screen is left before the upload starts. The toast appears only when exactly one row is
     * pending, which is the one just stored. With, say, three pending rows, all three are sent but
     * no toast is shown.
     */
    private void doClockInOutData(List<ClockInOutNew> clockInOutList) {
        onBackPressed();
        if (clockInOutList.size() == 1) {
            showClockInOutSuccessToastMessage(clockInOutList.get(0).getOperationtype());
        }
        new ClockInOutApiCallTaskNew(sessionGUID, clockInOutList, this).execute();
    }

    private void showClockInOutSuccessToastMessage(int operationType) {
        if (operationType == ClockInOutOperationType.IN.getId())
            Toast.makeText(this, "You have successfully Clocked In.", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "You have successfully Clocked Out.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows at most one of the last-in and last-out labels, matching the stored last operation; an
     * empty display string hides both. When no last action is stored, the labels keep their
     * current state.
     */
    private void getColckInOutLastActionAndUpdateUI() {

        ClockInOutLastAction clockInOutLastAction = ClockInOutLastActionTable.getClockInOutLastAction(this, companyGUID, userGUID);
        if (clockInOutLastAction != null) {
            String displayTime = clockInOutLastAction.getFormatedDisplayTimeString();
            if (clockInOutLastAction.getOperationtype() == ClockInOutOperationType.IN.getId()) {
                if (displayTime.isEmpty()) {
                    lastInTxt.setVisibility((View.GONE));
                } else {
                    lastInTxt.setVisibility((View.VISIBLE));
                    lastInTxt.setText(displayTime);

                }
                lastOutTxt.setVisibility((View.GONE));
            } else {
                if (displayTime.isEmpty()) {
                    lastOutTxt.setVisibility((View.GONE));
                } else {
                    lastOutTxt.setVisibility((View.VISIBLE));
                    lastOutTxt.setText(displayTime);
                }
                lastInTxt.setVisibility((View.GONE));
            }
        }
    }

    /**
     * Builds the same record as saveClockInOut, except that the device serial number comes from
     * Build.SERIAL instead of ANDROID_ID.
     */
    private ClockInOut getClockInOutObject(int operationType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String createdDate = sdf.format(date);
        String imageName = String.valueOf(date.getTime()).concat(".jpg");
        ImageUtil.saveImageToLocalStorage(imageFile, imageName);
        ClockInOut clockInOut = new ClockInOut();
        Log.e(TAG, "DateTime: " + createdDate);
        clockInOut.setCompanyGUID(companyGUID);
        clockInOut.setUserGUID(userGUID);
        clockInOut.setDeviceserialnumber(Build.SERIAL);
        clockInOut.setLocationx(String.valueOf(locationX));
        clockInOut.setLocationy(String.valueOf(locationY));
        if (selectedProjectName.isEmpty())
            clockInOut.setProjectGUID("");
        else
            clockInOut.setProjectGUID(selectedProjectGUID);
        clockInOut.setTimestamp(createdDate);
        clockInOut.setImageGUID("");
        clockInOut.setClockInOutImageName(imageName);
        clockInOut.setOperationtype(operationType);
        if (forceEnableInOutBtn)
            clockInOut.setRemarks(remarkEdt.getText().toString().concat("\n").concat(getString(R.string.system_remark)));
        else
            clockInOut.setRemarks(remarkEdt.getText().toString());
        clockInOut.setUploadrequired(true);
        return clockInOut;
    }

    /**
     * The toolbar title is blanked because the user's name is shown in the custom title view set
     * in initialSetup.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * The timesheet link opens TimeSheetActivity. The project row opens ChooserActivity, which
     * returns through onActivityResult with REQUEST_PROJECT_CODE.
     */
    private void clickListeners() {
        txtToolbarTimeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ClockInOutActivityNew.this, TimeSheetActivity.class));
            }
        });

        layoutProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the current project GUID, the user GUID and the "project" list type to
                // the chooser.
                Intent intent = new Intent(ClockInOutActivityNew.this, ChooserActivity.class);
                intent.putExtra("selected_project_guid", selectedProjectGUID);
                intent.putExtra("user_guid", userGUID);
                intent.putExtra("activity_name", "project");
                startActivityForResult(intent, Constants.REQUEST_PROJECT_CODE);
            }
        });
    }

    /**
     * The date is set once per resume. The time label is refreshed every 1000 ms on the UI thread
     * using the 12-hour "hh:mm aa" format, until onPause stops the timer.
     */
    private void updateClockInTime() {
        if (txtDate == null || txtTime == null)
            return;
        String date_n = new SimpleDateFormat("dd MMMM yyyy",
                Locale.getDefault()).format(new Date());
        txtDate.setText(date_n);
        // Refresh the displayed time every second
        clockTimer = new Thread() {

            @Override
            public void run() {
                // The loop ends only through interruption, which onPause triggers by calling
                // interrupt on clockTimer.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // The label update is posted to the UI thread, because views may only be
                        // changed there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String date = sdf.format(new Date());
                                txtTime.setText(date);
                            }
                        });
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // sleep clears the flag; set it again so the loop ends
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        clockTimer.start();
    }

    /**
     * Rebuilds the alert banner on each call and detaches the old one first, so repeated calls
     * leave at most one banner in the camera layout. The banner is only added while no network
     * connection is reported.
     */
    private void updateConnectionAndGPSAlertUI() {
        if (userAlertTxt != null && userAlertTxt.getParent() != null) {
            ((ViewGroup) userAlertTxt.getParent()).removeView(userAlertTxt);
        }
        userAlertTxt = new TextView(getApplicationContext());
        userAlertTxt.setGravity(Gravity.CENTER_VERTICAL);
        userAlertTxt.setTextColor(getResources().getColor(R.color.red));
        userAlertTxt.setBackgroundResource(R.color.white_pink);
        userAlertTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
                LayoutParams.WRAP_CONTENT));
        // The padding values are raw pixels, not density-scaled.
        userAlertTxt.setPadding(15, 10, 0, 10);
        userAlertTxt.setCompoundDrawablePadding(15);
        userAlertTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention, 0, 0, 0);
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            userAlertTxt.setText("Internet Connection not available!");
            layoutCamera.addView(userAlertTxt);
        }
    }

    /**
     * Picks the day or night background. Formatting now and parsing it back with the same pattern
     * drops the date and seconds, so only time of day is compared. Example: 05:59 PM is inside the
     * inclusive 06:00 AM to 05:59 PM window and gets bg_clock_in; 06:00 PM gets bg_clock_out;
     * 12:30 AM parses as 00:30 and is outside.
     */
    private void checkAndSetLayoutBottomBackground() {
        if (layoutBottom == null || txtDate == null || txtTime == null)
            return;
        // The bounds are written with English markers, so they are parsed in that locale.
        SimpleDateFormat englishSdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            Date date = englishSdf.parse(englishSdf.format(new Date()));
            Date d1 = englishSdf.parse("06:00 AM");
            Date d2 = englishSdf.parse("05:59 PM");
            if ((date.equals(d1) || date.after(d1)) && (date.before(d2) || date.equals(d2))) {
                layoutBottom.setBackgroundResource(R.drawable.bg_clock_in);
                txtTime.setTextColor(getResources().getColor(android.R.color.black));
                txtDate.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                layoutBottom.setBackgroundResource(R.drawable.bg_clock_out);
                txtTime.setTextColor(getResources().getColor(android.R.color.white));
                txtDate.setTextColor(getResources().getColor(android.R.color.white));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android 6.0 and later, setup only runs once the helper reports that the camera,
        // location and storage permissions are granted; otherwise this resume does nothing more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.grantPermissionForCameraLocationStorage(ClockInOutActivityNew.this))
                return;
            doOnResumeFunction();
        } else {
            doOnResumeFunction();
        }
    }

    /**
     * The forced-enable and geofence flags and the coordinates are reset on every resume, so state
     * from an earlier visit never carries over. The GPS dialog blocks setup only when GPS is enabled
     * in the app, no location provider is on, and the Play services check fails.
     */
    private void doOnResumeFunction() {
        forceEnableInOutBtn = false;
        isWithinGeoFencingPoints = false;
        locationX = 0.0;
        locationY = 0.0;
        boolean gpsEnabled = PreferenceUtil.getPreferenceBoolean(ClockInOutActivityNew.this, "gps_enable");
        // Returns before the preview, timer and listeners start, so none of them run while the GPS
        // dialog is shown.
        if (gpsEnabled && !isLocationAvailable(ClockInOutActivityNew.this) && !PlayServiceUtils.checkPlayServices(this)) {
            showEnableGPSDialog(ClockInOutActivityNew.this);
            return;
        }
        updateUIBasedOnTimeClockConfig();
        setupCameraPreview();
        checkAndSetLayoutBottomBackground();
        // Without GPS enabled, no listener starts and the coordinates stay at 0.0.
        if (gpsEnabled)
            setupLocationListener();
        updateClockInTime();
        updateConnectionAndGPSAlertUI();
        getColckInOutLastActionAndUpdateUI();
    }

    /**
     * Location counts as available when either the GPS or the network provider is on. If the
     * provider query throws, both stay false and the method reports no location.
     */
    private boolean isLocationAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gps_enabled || network_enabled) {
            return true;
        }
        return false;
    }

    /**
     * The dialog cannot be dismissed without a choice: one button opens the system location
     * settings and the other closes this screen.
     */
    private void showEnableGPSDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.cant_get_location));
        builder.setMessage(context.getResources().getString(R.string.enable_gps));
        builder.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(myIntent);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Creates a new preview on every resume and adds it to the camera layout; onPause releases its
     * camera.
     */
    private void setupCameraPreview() {
        mPreview = new CameraPreview(this, layoutCamera, layoutBottom);
        layoutCamera.addView(mPreview);
    }

    /**
     * Interim and final location updates go through the same handler. A geofencing listener is
     * only created when geofencing is enabled and both a stored point and a radius of at least 1
     * exist.
     */
    private void setupLocationListener() {
        locationListener = LocationListenerFactory.get(this, new OnLocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                updateLocationAndUI(location);
            }

            @Override
            public void onLocationUpdateCompleted(Location location) {
                updateLocationAndUI(location);
            }
        });
        locationListener.start();
        if (PreferenceUtil.getPreferenceBoolean(this, "geofence_enable")) {
            checkGeofenceData();
            if (haveGeofencePoint && haveGeofenceRadius) {
                geoFencingListener = new GeoFencingListener(this);
            }
        }
    }

    /**
     * A null location does not clear the last coordinates. It sets the forced flag instead, so the
     * buttons enable and the system remark is added. Banner and button updates are posted to the
     * UI thread.
     */
    private void updateLocationAndUI(Location location) {
        if (location != null) {
            locationX = location.getLatitude();
            locationY = location.getLongitude();
        } else {
            forceEnableInOutBtn = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectionAndGPSAlertUI();
                checkAndUpdateUI(ClockInOutActivityNew.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (clockTimer != null)
            clockTimer.interrupt();
        if (mPreview != null)
            mPreview.releaseCamera();
        if (locationListener != null) {
            locationListener.stop();
            if (geoFencingListener != null)
                geoFencingListener.removeGeoFencing();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location-settings request restarts location updates when the result is OK. Any
        // other result closes the screen.
        if (requestCode == Constants.REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                if (locationListener != null)
                    locationListener.start();
            } else
                finish();
        } else if (requestCode == Constants.REQUEST_PROJECT_CODE) {
            if (resultCode == RESULT_OK) {

                // A result without extras leaves the current selection unchanged.
                if (data.getExtras() == null)
                    return;

                // Choosing the already selected project clears the selection
                if (selectedProjectGUID.equals(data.getExtras().getString("project_guid"))) {
                    selectedProjectGUID = "";
                    selectedProjectName = "";
                    return;
                }
                // A different project replaces both the GUID and the name. The displayed name is
                // refreshed on the next resume through updateUIBasedOnTimeClockConfig.
                selectedProjectGUID = data.getExtras().getString("project_guid");
                selectedProjectName = data.getExtras().getString("project_name");

            } else
                return;

        }
    }

    /**
     * At 128 or more characters a limit toast is shown and the icon is left as it is. An empty
     * field shows the add icon, and any text from 1 to 127 characters removes it.
     */
    private void remarkEdtDrawableShowHideInit() {
        remarkEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 128) {
                    Toast.makeText(ClockInOutActivityNew.this, "Remarks text reach the maximum limit of 128 character", Toast.LENGTH_SHORT).show();
                } else if (s.length() == 0) {
                    remarkEdt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle_outline_black_24dp, 0, 0, 0);
                } else if (s.length() > 0) {
                    remarkEdt.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Touching the remark field restores the key listener stored in its tag and clears
     * ellipsizing, so it becomes editable again. Returning false lets normal touch handling, such
     * as cursor placement, continue.
     */
    private void setRemarkEdtEnableDisable() {

        remarkEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                remarkEdt.setKeyListener((KeyListener) remarkEdt.getTag());
                remarkEdt.setEllipsize(null);
                return false;
            }
        });
    }

    /**
     * Enter on key down locks the field: the key listener is removed and long text is ellipsized
     * at the end. The event is not consumed.
     */
    private void setRemarkEdtKeyListener() {
        remarkEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    remarkEdt.setKeyListener(null);
                    remarkEdt.setEllipsize(TextUtils.TruncateAt.END);
                }
                return false;
            }
        });
    }

    /**
     * Closing the soft keyboard with back locks the field the same way Enter does.
     */
    private void setRemarkEdtImeKeyListener() {
        remarkEdt.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    remarkEdt.setKeyListener(null);
                    remarkEdt.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * Parses the stored JSON into GeoFenceListResponseData; at least one geo point sets
     * haveGeofencePoint. The radius string is parsed as a float, so "0.5" counts as no radius and
     * "1" counts as a radius.
     */
    private void checkGeofenceData() {
        String storedGeoFenceData = PreferenceUtil.getPreferenceString(this, "geofence_points");
        geoFenceListResponseData = new Gson().fromJson(storedGeoFenceData, GeoFenceListResponseData.class);
        if (geoFenceListResponseData.getGeoPoints().size() < 1)
            haveGeofencePoint = false;
        else
            haveGeofencePoint = true;

        String radius = PreferenceUtil.getPreferenceString(this, "geofence_radius");
        if (Float.valueOf(radius) < 1)
            haveGeofenceRadius = false;
        else
            haveGeofenceRadius = true;
    }

}
