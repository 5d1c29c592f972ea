/*
 * Android Service that uploads flagged clock-in/out records in batches of at most
 * MAX_TIMECLOCK_LIST_COUNT, sending the next batch only after the previous one succeeds. Unless
 * the "change_base_url" preference is set, it loads the flagged rows, saves their image names in
 * imageNameList and replaces each with the ImageUtil.getStringFile value. splitAndSendTimeClock
 * moves up to five records off clockInOutList into a batch; sendData's success callback writes
 * results back by index, drops that batch's names and calls splitAndSendTimeClock again. A failure
 * just logs and ends the chain, leaving the rest flagged.
 */
package com.quavorio.newkiosk.backgroundservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Network.UpdateAppDataAndTimeClockConfig;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutResponseDataList;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubmitFailedClockInOutServiceNew extends Service {

    private final String TAG = getClass().getSimpleName();

    private String sessionGUID, companyGUID, transactionId;
    private List<ClockInOutNew> clockInOutList = new ArrayList<>();
    /**
     * Kept parallel to the unsent records: after each batch its names are removed from the front,
     * so index i matches record i of the current batch.
     */
    private List<String> imageNameList = new ArrayList<>();

    private boolean refreshAllData = false;

    /**
     * Batch size; a pending list of this size or larger is split.
     */
    private static final int MAX_TIMECLOCK_LIST_COUNT = 5;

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

        // With change_base_url set, no upload happens and only the app data and config refresh
        // runs.
        if(!PreferenceUtil.getPreferenceBoolean(this, "change_base_url")){

            sessionGUID = PreferenceUtil.getPreferenceString(this, "sessiong_uid");
            companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");

            if(sessionGUID != null){

                clockInOutList = ClockInOutTable.getUploadRequiredClockInOutListNew(this, companyGUID);
                if(!clockInOutList.isEmpty()) {
                    // A fresh list on each start so names left from an earlier start cannot shift
                    // the indexes.
                    imageNameList = new ArrayList<>();
                    for (ClockInOutNew cion : clockInOutList) {
                        imageNameList.add(cion.getClockInOutImageName());
                    }
                    // Separate pass so every original name is stored before the field is
                    // overwritten.
                    for (ClockInOutNew cion : clockInOutList) {
                        cion.setClockInOutImageName(ImageUtil.getStringFile(cion.getClockInOutImageName()));
                    }
                }
                // Starts the chain; later batches are sent from the success callback, not from
                // here.
                splitAndSendTimeClock();
                if(refreshAllData)
                    doUpdateAppDataAndTimeClockConfig();
            }
        }else{
            doUpdateAppDataAndTimeClockConfig();
        }

        stopService(intent);
        return START_NOT_STICKY;
    }

    /**
     * Takes the head of clockInOutList as the next batch. With 12 records, the first call removes
     * 5 and sends them with isUnderMaxCount false; after success 7 remain and another 5 go; then 2
     * remain, below the limit, so the whole remaining list is sent with true. With exactly 5, the
     * batch is sent as false and the next call finds an empty list and returns.
     */
    private void splitAndSendTimeClock() {

        List<ClockInOutNew> timeClockList = new ArrayList<>();
        timeClockList.clear();

        if(clockInOutList.size()==0){
            return;
        }
        // The iterator removes each taken record from clockInOutList so the same record is not
        // placed in a later batch.
        if (clockInOutList.size() >= MAX_TIMECLOCK_LIST_COUNT) {
            Iterator<ClockInOutNew> iter = clockInOutList.iterator();
            int i = 0;
            while (iter.hasNext()) {
                i++;
                ClockInOutNew timeClock = iter.next();
                timeClockList.add(timeClock);
                iter.remove();
                // Stops after five records; the rest wait until this batch succeeds.
                if (i == MAX_TIMECLOCK_LIST_COUNT) {
                    sendData(timeClockList, false);
                    return;
                }

            }

        }else{
            // The final short batch is the live clockInOutList itself, not a copy.
            sendData(clockInOutList,true);
        }
    }

    private void sendData(final List<ClockInOutNew> param, final boolean isUnderMaxCount) {
        ClockInOutApiRetrofitHelper.clockInOutInsertMany( this, sessionGUID, param, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                Type listType = new TypeToken<List<ClockInOutResponseDataList.ClockInOutResponseData>>(){}.getType();
                List<ClockInOutResponseDataList.ClockInOutResponseData> data = new Gson().fromJson(new Gson().toJson(response.getData()), listType);
                // Response entry i is paired with batch record i and image name i by position.
                for(int i=0; i<data.size(); i++){
                    param.get(i).setUploadrequired(false);
                    param.get(i).setTransaction_id(data.get(i).getTransactionId());
                    param.get(i).setClockInOutImageName(imageNameList.get(i));
                    ClockInOutTable.updateClockInOutNew(SubmitFailedClockInOutServiceNew.this, param.get(i));
                }

                if(!isUnderMaxCount){
                    // drop the image names of the sent batch so the next batch lines up with its own names
                    imageNameList.subList(0, Math.min(param.size(), imageNameList.size())).clear();
                    splitAndSendTimeClock();
                    TimeSheetActivity.setDataChange(SubmitFailedClockInOutServiceNew.this);
                }else{
                    // refreshData runs only after a batch below the limit; full batches call
                    // setDataChange instead.
                    TimeSheetActivity.refreshData(SubmitFailedClockInOutServiceNew.this);
                }
                Log.i(TAG, "doClockInOutDataNew : onSuccessResponse :" + new Gson().toJson(response.getData()));

            }

            @Override
            public void onFailureResponse(final String message) {
                // A failed batch ends the chain; its records and all later ones stay flagged in
                // the table.
                Log.i("Submit Failure","Fail"+message);
            }

            @Override
            public void onConnectionFailure(final String message) {
                Log.i("Submit Connection","Fail"+message);
            }
        });
    }

    private void doUpdateAppDataAndTimeClockConfig(){
        new UpdateAppDataAndTimeClockConfig(this, false, false, null);
    }
}
