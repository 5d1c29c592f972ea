/*
 * Uploads one clock-in/out record and its image bytes on an AsyncTask background thread through
 * ClockInOutApiRetrofitHelper, then reacts through a ServerConnectionCallBack. On success the
 * record is flagged as no longer needing upload, given the transaction id from the response, and
 * written back to ClockInOutTable at the row the caller passed in. Both failure callbacks only
 * show a Toast with the message and leave the stored row unchanged.
 */
package com.quavorio.newkiosk.backgroundservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutResponseData;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;

public class ClockInOutApiCallTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = getClass().getSimpleName();

    private String transactionId , sessionGUID;
    private ClockInOut clockInOut;
    private byte[] imageFile;
    private Context context;

    /**
     * Row id used as the key when the updated record is written back; the record's own id is not
     * read in this class.
     */
    private int rowId;

    public ClockInOutApiCallTask(String sessionGUID
            , int rowId
            , ClockInOut clockInOut
            , byte[] imageFile
            , Context context) {
        this.sessionGUID = sessionGUID;
        this.rowId = rowId;
        this.clockInOut = clockInOut;
        this.imageFile = imageFile;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ClockInOutApiRetrofitHelper.doClockInOutCallWithImage(context, sessionGUID, clockInOut, imageFile, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse response) {

                // The flag is cleared on the in-memory record before the table update below, so
                // the stored row is saved as uploaded.
                clockInOut.setUploadrequired(false);

                /*Parsing Json Data to ClockInOutResponseData Object*/
                ClockInOutResponseData clockInOutResponseData = new Gson().fromJson(new Gson().toJson(response.getData()), ClockInOutResponseData.class);

                transactionId = clockInOutResponseData.getTransactionId();
                clockInOut.setTransaction_id(transactionId);

                // Overwrites the row given by rowId with the record, now carrying the transaction
                // id and the cleared flag.
                ClockInOutTable.updateClockInOut(context, clockInOut, rowId);

                Log.i(TAG, "doClockInOutData : onSuccessResponse :" + new Gson().toJson(response.getData()));

            }

            @Override
            public void onFailureResponse(final String message) {
                // Failure paths do not touch the table, so the record's upload flag stays as it
                // was.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectionFailure(final String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        return null;
    }
}
