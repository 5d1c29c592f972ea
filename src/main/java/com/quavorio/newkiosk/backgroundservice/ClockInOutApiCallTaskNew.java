/*
 * Sends a list of clock-in/out records in one request via clockInOutInsertMany from a background
 * AsyncTask. Before sending, each record's image name is saved to imageNameList and replaced by
 * what ImageUtil.getStringFile returns for it, so the request carries that value instead of the
 * name. On success the response list is matched to the records by index: the record at each
 * position gets the transaction id, a cleared upload flag and its original image name back, and is
 * saved through updateClockInOutNew. Failures only show a Toast.
 */
package com.quavorio.newkiosk.backgroundservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutResponseDataList;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClockInOutApiCallTaskNew extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private String sessionGUID;
    private List<ClockInOutNew> clockInOut;
    /**
     * Holds the original image names in the same order as clockInOut, so index i restores record i
     * after the upload.
     */
    private List<String> imageNameList = new ArrayList<>();
    private Context context;

    public ClockInOutApiCallTaskNew(String sessionGUID
            , List<ClockInOutNew> clockInOut
            , Context context) {
        this.sessionGUID = sessionGUID;
        this.clockInOut = clockInOut;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // All names are captured in a full pass before the second loop overwrites the same field.
        for(ClockInOutNew cion : clockInOut){
            imageNameList.add(cion.getClockInOutImageName());
        }
        for(ClockInOutNew cion : clockInOut) {
            cion.setClockInOutImageName(ImageUtil.getStringFile(cion.getClockInOutImageName()));
        }
        ClockInOutApiRetrofitHelper.clockInOutInsertMany( context, sessionGUID, clockInOut, new ServerConnectionCallBack() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // A TypeToken is needed so Gson can parse into a generic List of the nested
                    // response type.
                    Type listType = new TypeToken<List<ClockInOutResponseDataList.ClockInOutResponseData>>(){}.getType();
                    List<ClockInOutResponseDataList.ClockInOutResponseData> data = new Gson().fromJson(new Gson().toJson(response.getData()), listType);
                    // Entry i of the response is applied to record i, so results are paired by
                    // position, not by any id.
                    for(int i=0; i<data.size(); i++){
                        clockInOut.get(i).setUploadrequired(false);
                        clockInOut.get(i).setTransaction_id(data.get(i).getTransactionId());
                        // Puts the saved name back so the table stores the name rather than the
                        // value that was sent.
                        clockInOut.get(i).setClockInOutImageName(imageNameList.get(i));
                        ClockInOutTable.updateClockInOutNew(context, clockInOut.get(i));
                    }
                    // Emptied once every record from the response has been restored and saved.
                    imageNameList.clear();
                    Log.i(TAG, "doClockInOutDataNew : onSuccessResponse :" + new Gson().toJson(response.getData()));

                }

                @Override
                public void onFailureResponse(final String message) {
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
