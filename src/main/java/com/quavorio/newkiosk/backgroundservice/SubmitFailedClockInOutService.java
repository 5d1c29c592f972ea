/*
 * Android Service that retries every clock-in/out record still flagged as needing upload for the
 * saved company. On each start it reads the session and company ids from preferences, loads the
 * flagged rows from ClockInOutTable, loads each row's image by its stored name and, when image
 * bytes exist, submits record and image in one request per record. A successful reply stores the
 * transaction id, clears the flag, rewrites the row by its own id and asks TimeSheetActivity to
 * refresh; failures are only logged, so the row stays flagged for a later start. An intent extra
 * can also trigger a full app data and config refresh.
 */
package com.quavorio.newkiosk.backgroundservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutResponseData;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;

import java.util.ArrayList;
import java.util.List;

public class SubmitFailedClockInOutService extends Service {

    private final String TAG = getClass().getSimpleName();

    private String sessionGUID, companyGUID, transactionId;
    /**
     * Replaced on each start that has a session by the rows read from the table.
     */
    private List<ClockInOut> clockInOutList = new ArrayList<>();

    /**
     * Set from the "refresh_all_data" extra only when extras exist, so a start without extras
     * keeps the value left by the previous start of this instance.
     */
    private boolean refreshAllData = false;

    /**
     * Returning null means the service cannot be bound; it is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand . . .");
        if(intent.getExtras() != null){
            refreshAllData = intent.getExtras().getBoolean("refresh_all_data");
        }
        sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");
        companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");
        
        // When the session id is null, both the uploads and the optional full refresh are skipped.
        if(sessionGUID != null){

            // Only rows flagged for upload and belonging to companyGUID are returned.
            clockInOutList = ClockInOutTable.getUploadRequiredClockInOutList(this, companyGUID);

            // The loop variable is final so each callback updates the record it was created for.
            for(final ClockInOut clockInOut : clockInOutList) {
                byte[] imageFile = ImageUtil.getClockInOutByteArrayImage(clockInOut.getClockInOutImageName());
                // Records whose image is missing or empty are not sent and remain flagged, to be
                // tried again on a later start.
                if(imageFile != null && imageFile.length > 0){
                    ClockInOutApiRetrofitHelper.doClockInOutCallWithImage(this, sessionGUID, clockInOut, imageFile, new ServerConnectionCallBack() {
                        @Override
                        public void onSuccessResponse(ServerResponse response) {
                            /*Parsing Json Data to ClockInOutResponseData Object*/
                            ClockInOutResponseData clockInOutResponseData = new Gson().fromJson(new Gson().toJson(response.getData()), ClockInOutResponseData.class);

                            // The transactionId field is overwritten by every successful reply;
                            // each record keeps its own copy.
                            transactionId = clockInOutResponseData.getTransactionId();
                            clockInOut.setTransaction_id(transactionId);
                            clockInOut.setUploadrequired(false);

                            // Unlike ClockInOutApiCallTask, the row key here is the record's own
                            // id as read from the table.
                            ClockInOutTable.updateClockInOut(SubmitFailedClockInOutService.this, clockInOut, clockInOut.get_id());

                            TimeSheetActivity.refreshData(SubmitFailedClockInOutService.this);

                            Log.d(TAG, "SubmitFailedClockInOutService : onSuccessResponse");
                        }

                        @Override
                        public void onFailureResponse(final String message) {
                            Log.d(TAG, "SubmitFailedClockInOutService : onFailureResponse - " + message);
                        }

                        @Override
                        public void onConnectionFailure(final String message) {
                            Log.d(TAG, "SubmitFailedClockInOutService : onConnectionFailure - " + message);
                        }
                    });
                }else{
                    Log.e(TAG, "SubmitFailedClockInOutService : imageFile null or empty");
                }

            }

            // The full refresh is requested only after the loop has issued all uploads, and only
            // when a session exists.
            if(refreshAllData)
                doUpdateAppDataAndTimeClockConfig();
        }

        // Stops the service with the intent that started it; START_NOT_STICKY tells the system not
        // to recreate it if it is killed.
        stopService(intent);
        return START_NOT_STICKY;
    }
    private void doUpdateAppDataAndTimeClockConfig(){
        new UpdateAppDataAndTimeClockConfig(this, false, false, null);
    }
}
