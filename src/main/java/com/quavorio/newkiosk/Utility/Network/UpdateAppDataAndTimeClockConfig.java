/*
 * Refreshes a kiosk's local data from the server by running a strictly sequential chain of
 * asynchronous requests, each started from the previous request's success callback. The
 * constructor starts the chain at once: an optional session-key conversion, optional latest clock
 * logs, then PINs, staff, staff images and the time clock configuration, followed by projects,
 * geofence points and fingerprints depending on that configuration and the device. Each response
 * is held in a field until executeDatabaseCallTask merges staff images into staff records, records
 * the organization and hands everything to a DatabaseCallTask. Any failure stops the chain where
 * it is, hides the progress UI and shows the error as a toast.
 */
package com.quavorio.newkiosk.Utility.Network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavorio.newkiosk.FingerprintAuthenticationActivity;
import com.quavorio.newkiosk.LoginActivity;
import com.quavorio.newkiosk.SettingActivity;
import com.quavorio.newkiosk.StaffPinActivity;
import com.quavorio.newkiosk.Utility.Dialogs.ProgressDialog;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.backgroundservice.DatabaseCallTask;
import com.quavorio.newkiosk.callback.BackgroundRefreshCallBack;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutLatestLogsResponseData;
import com.quavorio.newkiosk.responseObjectModel.FingerprintListResponseData;
import com.quavorio.newkiosk.responseObjectModel.GeoFenceListResponseData;
import com.quavorio.newkiosk.responseObjectModel.LoginResponseData;
import com.quavorio.newkiosk.responseObjectModel.PinListResponseData;
import com.quavorio.newkiosk.responseObjectModel.ProjectListResponseData;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.StaffImageListResponseData;
import com.quavorio.newkiosk.responseObjectModel.StaffListResponseData;
import com.quavorio.newkiosk.responseObjectModel.TimeClockConfigResponseData;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.FingerprintApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.PinApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.ProjectApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.StaffApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.TimeClockApiRetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One instance drives one refresh; every method is private and the constructor starts the chain,
 * so a new refresh means constructing a new object.
 */
public class UpdateAppDataAndTimeClockConfig {

    /**
     * Used only by the log line in the time clock configuration success handler.
     */
    private static final String TAG = "UpdateAppDataAndTimeClockConfig";
    /**
     * Used for preferences, toasts and API calls, and its runtime class name decides whether the
     * blocking progress dialog is shown or dismissed.
     */
    private Context mContext;
    /**
     * True in the login flow: failures then call PreferenceUtil.removePreferenceData and
     * LoginActivity.hideProgress, and a completed chain opens the staff PIN screen via
     * Utilities.checkAndGoToStaffPinActivity.
     */
    private boolean isGoingToStaffPinActivity;
    /**
     * The response fields below are filled one per step as the chain advances and are read
     * together only in executeDatabaseCallTask; the project, clock log and fingerprint ones stay
     * null when their steps are skipped and are passed on as null.
     */
    private PinListResponseData pinListResponseData;
    private StaffListResponseData staffListResponseData;
    private StaffImageListResponseData staffImageListResponseData;
    private ProjectListResponseData projectListResponseData;
    private ClockInOutLatestLogsResponseData clockInOutLatestLogsResponseData;
    private FingerprintListResponseData fingerprintListResponseData;
    /**
     * Session key sent with every request; read from preferences once here and reread only after a
     * successful key conversion.
     */
    private String sessionGUID;
    private String companyGUID;
    private String companyName;
    private String userGUID;
    /**
     * Optional listener; it is told only about success, just before the database task starts, and
     * hears nothing when a step fails.
     */
    private BackgroundRefreshCallBack callBack;
    /**
     * Boxed, but always assigned from the primitive constructor argument, so unboxing it in the
     * branches cannot meet null.
     */
    private Boolean isNeedToDownloadViewLogs;

    /**
     * Reads the stored session, company and user values, then starts the first request straight
     * away, so the caller only has to construct the object. Example: with change_base_url false
     * and isNeedToDownloadViewLogs false, the first call is getPinListFromServer(false), which
     * shows the dialog itself.
     */
    public UpdateAppDataAndTimeClockConfig(Context context, boolean isGoingToStaffPinActivity, boolean isNeedToDownloadViewLogs,
                                           BackgroundRefreshCallBack callBack) {
        this.mContext = context;
        this.isGoingToStaffPinActivity = isGoingToStaffPinActivity;
        sessionGUID = PreferenceUtil.getPreferenceString(context, "sessiong_uid");
        companyGUID = PreferenceUtil.getPreferenceString(mContext, "company_guid");
        companyName = PreferenceUtil.getPreferenceString(mContext, "company_name");
        userGUID = PreferenceUtil.getPreferenceString(mContext, "user_guid");
        this.callBack = callBack;
        this.isNeedToDownloadViewLogs = isNeedToDownloadViewLogs;
        // When the stored flag is set, the conversion runs first and its handlers then pick the
        // same next step as the else branch below.
        boolean isNeedToChangeBaseURL = PreferenceUtil.getPreferenceBoolean(mContext, "change_base_url");
        if (isNeedToChangeBaseURL) {
            changeTokenFromV4ToV5();
        } else {
            if (isNeedToDownloadViewLogs) {
                getClockInOutLatestLogs();
            } else {
                getPinListFromServer(false);
            }
        }
    }


    /**
     * Runs at most one conversion attempt per stored flag. The flag is cleared on success and on
     * failure, so a rejected conversion still continues with the old session key. On a connection
     * failure the flag stays set and the chain stops as any other step does: the login spinner is
     * hidden and the error is shown.
     */
    private void changeTokenFromV4ToV5() {

        AuthenticationApiRetrofitHelper.changeTokenV4ToV5(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                Log.i("Transform", "Data \t" + serverResponse.getData());
                // getData returns an untyped structure, so it is re-serialized with Gson and
                // parsed into the typed model; every later step uses the same round trip.
                LoginResponseData loginResponseData = new Gson().fromJson(
                        new Gson().toJson(serverResponse.getData()), LoginResponseData.class);
                PreferenceUtil.savePreferenceString(mContext, "sessiong_uid", loginResponseData.getKeyId());
                PreferenceUtil.savePreferenceBoolean(mContext, "change_base_url", false);
                // Refreshing the field here makes every later request in this chain use the
                // converted key.
                sessionGUID = PreferenceUtil.getPreferenceString(mContext, "sessiong_uid");
                if (isNeedToDownloadViewLogs) {
                    getClockInOutLatestLogs();
                } else {
                    getPinListFromServer(false);
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                // Clearing the flag before continuing prevents a repeat attempt on the next
                // refresh; the chain goes on with the unconverted key still in sessionGUID.
                PreferenceUtil.savePreferenceBoolean(mContext, "change_base_url", false);
                if (isNeedToDownloadViewLogs) {
                    getClockInOutLatestLogs();
                } else {
                    getPinListFromServer(false);
                }
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only reached when view logs were requested; it shows the dialog itself and passes true on to
     * getPinListFromServer so the dialog is not shown a second time.
     */
    private void getClockInOutLatestLogs() {
        showProgressDialog();
        ClockInOutApiRetrofitHelper.getClockInOutLatestLogs(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {

                // A TypeToken of a plain class yields the same Type as the class itself; some
                // later steps pass the class directly with the same effect.
                Type clockInOutLogListType = new TypeToken<ClockInOutLatestLogsResponseData>() {
                }.getType();
                clockInOutLatestLogsResponseData = new Gson().fromJson(new Gson().toJson(
                        serverResponse.getData()), clockInOutLogListType);
                getPinListFromServer(true);
            }

            // A rejected response ends the chain here: no later step runs, the fields stay partly
            // filled and the callback is never invoked.
            @Override
            public void onFailureResponse(String errorMessage) {
                Log.i("Get Clock In Out", "Failure");
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * logsLoaded is true only when called after the clock log step, which has already shown the
     * dialog.
     */
    private void getPinListFromServer(boolean logsLoaded) {
        if (!logsLoaded)
            showProgressDialog();
        PinApiRetrofitHelper.getAllPinList(mContext, sessionGUID, new ServerConnectionCallBack() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                Type pinListType = new TypeToken<PinListResponseData>() {
                }.getType();
                pinListResponseData = new Gson().fromJson(new Gson().toJson(serverResponse.getData()), pinListType);
                getStaffListFromServer();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Log.i("Get Pin List ", "Failure");
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs only after PINs arrive; the staff list it stores is later modified in place by
     * executeDatabaseCallTask, which copies images onto matching employees.
     */
    private void getStaffListFromServer() {
        StaffApiRetrofitHelper.getAllStaffList(mContext, sessionGUID, new ServerConnectionCallBack() {

            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                Log.d("GETSTAFF LIST", "API SUCCESS");
                Type staffListType = new TypeToken<StaffListResponseData>() {
                }.getType();
                staffListResponseData = new Gson().fromJson(new Gson().toJson(serverResponse.getData()), staffListType);
                getAllStaffImages();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Log.d("GETSTAFF LIST", "API FAIL" + errorMessage);
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                Log.d("GETSTAFF LIST", "Connection FAIL" + errorMessage);
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getAllStaffImages() {

        // The images are kept separately and joined to the staff list only at the end, after the
        // configuration-dependent steps have finished.
        StaffApiRetrofitHelper.getAllStaffImages(mContext, sessionGUID, new ArrayList<String>(), new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                Log.i("GETSTAFFIMAGES LIST", "API SUCCESS");
                Type staffImageListType = new TypeToken<StaffImageListResponseData>() {
                }.getType();
                staffImageListResponseData = new Gson().fromJson(new Gson().toJson(serverResponse.getData()), staffImageListType);
                getTimeClockConfigFromServer();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Log.i("GETSTAFFIMAGES LIST", "API FAIL"+errorMessage+"123");
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                Log.i("GETSTAFFIMAGES LIST", "Connection FAIL" + errorMessage);
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last unconditional step. The configuration is saved to preferences before branching, because
     * getProjectListFromServer reads geofence_enable back from them. Branch order is projects,
     * then geofence, then fingerprints; for example projects off, geofence on and a fingerprint
     * device gives geofence points, then fingerprints, then the database task.
     */
    private void getTimeClockConfigFromServer() {

        TimeClockApiRetrofitHelper.getTimeClockConfig(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                TimeClockConfigResponseData timeClockConfigResponseData = new Gson().fromJson(new Gson().toJson(serverResponse.getData()), TimeClockConfigResponseData.class);
                // The parsed model is serialized again for the log, so the log shows only the
                // fields the model maps.
                Log.d(TAG, "getTimeClockConfigFromServer : onSuccessResponse - " + new Gson().toJson(timeClockConfigResponseData));
                saveTimeClockConfigToPreference(timeClockConfigResponseData);
                // Only the first enabled stage is started here; that stage's success handler
                // decides which stages follow it.
                if (timeClockConfigResponseData.getClockingOption().isEnable()) {
                    getProjectListFromServer();
                } else if (timeClockConfigResponseData.getGPS().getGeoFence().isEnable()) {
                    getGeoFencingPointsFromServer();
                } else if (Utilities.isFingerprintDevice()) {
                    // With neither projects nor geofencing enabled, fingerprint hardware still
                    // requests the fingerprints; otherwise the chain ends here.
                    getFingerprintListFromServer();
                } else {
                    // Both staffImageListResponseData and staffListResponseData are set by this
                    // point, because this handler runs only after those steps succeeded.
                    executeDatabaseCallTask();
                    hideProgressDialog();
                    if (isGoingToStaffPinActivity) {
                        // Navigation happens only in the login flow; other callers rely on the
                        // callback fired inside executeDatabaseCallTask.
                        Utilities.checkAndGoToStaffPinActivity(mContext, companyName);
                    }
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Flattens the nested configuration into individual preference keys, overwriting the previous
     * refresh's values; every key is written on every call.
     */
    private void saveTimeClockConfigToPreference(TimeClockConfigResponseData timeClockConfigResponseData) {

        PreferenceUtil.savePreferenceBoolean(mContext, "camera_ignore",
                timeClockConfigResponseData.getCamera().isIgnore());

        PreferenceUtil.savePreferenceBoolean(mContext, "camera_enable",
                timeClockConfigResponseData.getCamera().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "face_detection_ignore",
                timeClockConfigResponseData.getCamera().getFaceDetection().isIgnore());

        PreferenceUtil.savePreferenceBoolean(mContext, "face_detection_enable",
                timeClockConfigResponseData.getCamera().getFaceDetection().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "gps_ignore",
                timeClockConfigResponseData.getGPS().isIgnore());

        PreferenceUtil.savePreferenceBoolean(mContext, "gps_enable",
                timeClockConfigResponseData.getGPS().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "geofence_enable",
                timeClockConfigResponseData.getGPS().getGeoFence().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "geofence_ignore",
                timeClockConfigResponseData.getGPS().getGeoFence().isIgnore());

        // Radius and project key are stored as strings, as the model returns them.
        PreferenceUtil.savePreferenceString(mContext, "geofence_radius",
                timeClockConfigResponseData.getGPS().getGeoFence().getRadius());

        PreferenceUtil.savePreferenceString(mContext, "project_key",
                timeClockConfigResponseData.getClockingOption().getKey());

        PreferenceUtil.savePreferenceBoolean(mContext, "project_enable",
                timeClockConfigResponseData.getClockingOption().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "project_show_description",
                timeClockConfigResponseData.getClockingOption().isShowDescription());

        PreferenceUtil.savePreferenceBoolean(mContext, "project_clock_in_mandatory",
                timeClockConfigResponseData.getClockingOption().getMandatory().isClockIn());

        PreferenceUtil.savePreferenceBoolean(mContext, "project_clock_out_mandatory",
                timeClockConfigResponseData.getClockingOption().getMandatory().isClockOut());

        PreferenceUtil.savePreferenceBoolean(mContext, "remarks_enable",
                timeClockConfigResponseData.getRemark().isEnable());

        PreferenceUtil.savePreferenceBoolean(mContext, "remarks_clock_in_mandatory",
                timeClockConfigResponseData.getRemark().getMandatory().isClockIn());

        PreferenceUtil.savePreferenceBoolean(mContext, "remarks_clock_out_mandatory",
                timeClockConfigResponseData.getRemark().getMandatory().isClockOut());
    }

    /**
     * Runs only when clocking options are enabled. It dismisses the dialog as soon as projects
     * arrive, so the geofence and fingerprint requests that may follow run without it.
     */
    private void getProjectListFromServer() {
        ProjectApiRetrofitHelper.getProjects(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                hideProgressDialog();
                projectListResponseData =
                        new Gson().fromJson(new Gson().toJson(serverResponse.getData()), ProjectListResponseData.class);
                // This preference was written by saveTimeClockConfigToPreference from the same
                // configuration moments earlier, so it matches the geofence flag tested in
                // getTimeClockConfigFromServer.
                boolean isGeoFenceEnable = PreferenceUtil.getPreferenceBoolean(mContext, "geofence_enable");
                if (isGeoFenceEnable) {
                    getGeoFencingPointsFromServer();
                } else {
                    if (Utilities.isFingerprintDevice()) {
                        getFingerprintListFromServer();
                    } else {
                        executeDatabaseCallTask();
                        hideProgressDialog();
                        if (isGoingToStaffPinActivity) {
                            Utilities.checkAndGoToStaffPinActivity(mContext, companyName);
                        }
                    }
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                // Dismisses through ProgressDialog directly, without the activity-name check made
                // by hideProgressDialog.
                ProgressDialog.dismissProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                ProgressDialog.dismissProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The final network step whenever it runs: after projects, after geofence points, or straight
     * from the configuration on a fingerprint device.
     */
    private void getFingerprintListFromServer() {
        FingerprintApiRetrofitHelper.getAllFingerprint(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                // Dismisses unconditionally, whatever the context's class.
                ProgressDialog.dismissProgressDialog();
                fingerprintListResponseData =
                        new Gson().fromJson(new Gson().toJson(serverResponse.getData()), FingerprintListResponseData.class);
                executeDatabaseCallTask();
                if (isGoingToStaffPinActivity) {
                    Utilities.checkAndGoToStaffPinActivity(mContext, companyName);
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the points as a JSON string under geofence_points; when geofencing is disabled this
     * step is skipped and the stored value is left as it was.
     */
    private void getGeoFencingPointsFromServer() {
        TimeClockApiRetrofitHelper.getGeoFencePoints(mContext, sessionGUID, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                GeoFenceListResponseData geoFenceListResponseData =
                        new Gson().fromJson(new Gson().toJson(serverResponse.getData()), GeoFenceListResponseData.class);
                PreferenceUtil.savePreferenceString(mContext, "geofence_points", new Gson().toJson(geoFenceListResponseData));
                if (Utilities.isFingerprintDevice()) {
                    getFingerprintListFromServer();
                } else {
                    executeDatabaseCallTask();
                    hideProgressDialog();
                    if (isGoingToStaffPinActivity) {
                        Utilities.checkAndGoToStaffPinActivity(mContext, companyName);
                    }
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(String errorMessage) {
                hideProgressDialog();
                if (isGoingToStaffPinActivity) {
                    PreferenceUtil.removePreferenceData(mContext);
                    LoginActivity.hideProgress();
                }
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs once per completed chain. The nested loop copies each image onto the first employee
     * whose user GUID matches and then stops searching; images without a matching employee are
     * dropped. With 3 images and 50 employees this makes at most 150 comparisons.
     */
    private void executeDatabaseCallTask() {
        // Set staff image inside staff employee list object
        for (StaffImageListResponseData.StaffImage staffImage : staffImageListResponseData.getStaffImageList()) {
            for (StaffListResponseData.StaffResponseData staffResponseData : staffListResponseData.getEmployees()) {
                if (staffResponseData.getUserGuid().equals(staffImage.userguid)) {
                    staffResponseData.setImage(staffImage.image);
                    break;
                }
            }
        }

        // The listener is notified before the organization table is touched and before the
        // DatabaseCallTask is created and executed, so it must not assume the local database
        // already holds the new data.
        if (callBack != null)
            callBack.onSuccess();

        // Organizations are matched by company name, not GUID: a known name has its row updated
        // with the current GUIDs and session, and an unknown name gets a new row.
        if (!OrganizationTable.retrieveAllCompanyName(mContext).contains(companyName))
            Utilities.insertOrganizationToOrganizationTable(mContext, companyGUID, sessionGUID, userGUID, companyName);
        else
            Utilities.updateOrganizationToOrganizationTable(mContext, companyGUID, sessionGUID, userGUID, companyName);
        // Hands all accumulated responses over; projects, clock logs or fingerprints may be null
        // here when their steps were skipped.
        new DatabaseCallTask(pinListResponseData, staffListResponseData, projectListResponseData, clockInOutLatestLogsResponseData,
                fingerprintListResponseData, companyGUID, mContext).execute();
    }

    /**
     * The dialog is shown only when the context is one of three activities, compared by simple
     * class name ignoring case; in any other context nothing is shown.
     */
    private void showProgressDialog() {
        if (mContext.getClass().getSimpleName().equalsIgnoreCase(SettingActivity.class.getSimpleName()) ||
                mContext.getClass().getSimpleName().equalsIgnoreCase(FingerprintAuthenticationActivity.class.getSimpleName()) ||
                mContext.getClass().getSimpleName().equalsIgnoreCase(StaffPinActivity.class.getSimpleName()))
            ProgressDialog.showProgressDialog(mContext);
    }

    /**
     * Mirrors the check in showProgressDialog, so dismissal is attempted only where showing was
     * possible.
     */
    private void hideProgressDialog() {
        if (mContext.getClass().getSimpleName().equalsIgnoreCase(SettingActivity.class.getSimpleName()) ||
                mContext.getClass().getSimpleName().equalsIgnoreCase(FingerprintAuthenticationActivity.class.getSimpleName()) ||
                mContext.getClass().getSimpleName().equalsIgnoreCase(StaffPinActivity.class.getSimpleName()))
            ProgressDialog.dismissProgressDialog();
    }
}
