/*
 * Sends clock-in and clock-out events to the server along three paths, all reporting through a
 * ServerConnectionCallBack. The main path chains three asynchronous requests. doClockInOutCall
 * posts the event and receives an upload URL and a transaction id, doImageUploadToAmazon sends the
 * photo bytes to that URL, and doClockInOutMove sends the transaction id back. The caller hears
 * success only after the last step, and whichever step fails ends the chain with its own failure.
 * doClockInOutCallWithImage instead sends the photo Base64-encoded inside one request.
 * clockInOutInsertMany submits a batch of stored records converted by
 * covertToTimeClockRequestData.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.ServerErrorHandler;
import com.quavorio.newkiosk.Utility.UI.DataUtils;
import com.quavorio.newkiosk.api.ClockInOutApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.dataObjectModel.TimeClockRequestDataList;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutResponseData;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClockInOutApiRetrofitHelper {
    private static final String TAG = ClockInOutApiRetrofitHelper.class.getSimpleName();

    /**
     * Starts the three-step chain. clockInOutImage and callBack are captured by the anonymous
     * callback and passed down untouched, so every later step reports to this same caller.
     */
    public static void doClockInOutCall(final Context context, String sessionGuid, ClockInOut clockInOut, final byte[] clockInOutImage, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).doClockInOutCall(sessionGuid, clockInOut.getUserGUID(), clockInOut.getTimestamp(), clockInOut.getLocationx(), clockInOut.getLocationy(), clockInOut.getProjectGUID(), clockInOut.getRemarks(), clockInOut.getImageGUID(), clockInOut.getOperationtype(), clockInOut.getDeviceserialnumber(), clockInOut.isUploadrequired());
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The data field is serialized back to JSON and parsed again. Whatever generic
                    // form Gson first gave it becomes a typed ClockInOutResponseData, from which
                    // the upload URL and transaction id are read below.
                    ClockInOutResponseData clockInOutResponseData = gson.fromJson(new Gson().toJson(response.body().getData()), ClockInOutResponseData.class);
                    Log.i(TAG, "doClockInOutData : onSuccessResponse :" + new Gson().toJson(clockInOutResponseData));
                    // onSuccessResponse is deliberately not called here; the caller is notified
                    // only after the upload and the move step both finish.
                    ClockInOutApiRetrofitHelper.doImageUploadToAmazon(context, clockInOutResponseData.getUploadUrl(), clockInOutImage, sessionGuid, clockInOutResponseData.getTransactionId(), callBack);
                } else if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                    // For a 401 the app is sent back to login first, and the callback still
                    // receives the parsed error message afterwards.
                    ServerErrorHandler.redirectToLogin();
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                } else {
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "doClockInOutCall : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * Last step of the chain, reached only after the image upload succeeded. It sends the session
     * and the transaction id returned by the first step, and its result is the one the original
     * caller receives.
     */
    private static void doClockInOutMove(final Context context, String sessionGuid, String transactionId, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).doClockInOutMove(sessionGuid, transactionId);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "doClockInOutMove : onResponseSuccess - " + "ClockInOutMove Success");
                    callBack.onSuccessResponse(response.body());
                } else {
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    // Runs for every non-2xx status, including after a 401 redirect, so the caller
                    // always gets a failure message when the chain stops here.
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "doClockInOutMove : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * sessionGuid and transactionId are not used by the upload request itself; they are only
     * relayed to doClockInOutMove once the upload succeeds.
     */
    private static void doImageUploadToAmazon(final Context context, String imageUrl, byte[] clockInOutImage, final String sessionGuid, final String transactionId, final ServerConnectionCallBack callBack) {
        // The image bytes are sent as the raw request body, not Base64-encoded as in
        // doClockInOutCallWithImage.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("image"), clockInOutImage);
        Call<ResponseBody> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).uploadImageToAmazon(imageUrl, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "doImageUploadToAmazon : onResponseSuccess - " + "Image Upload Success");
                    // Only a successful upload leads to the move step; there is no retry, so on
                    // any upload failure the move request is never sent.
                    ClockInOutApiRetrofitHelper.doClockInOutMove(context, sessionGuid, transactionId, callBack);
                } else {
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    // The message is fixed; the upload host's response body is a plain
                    // ResponseBody and is not parsed through ErrorResponseHandler.
                    callBack.onFailureResponse("Amazon Image upload failed!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "doImageUploadToAmazon : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }


    /**
     * Fetches the latest clock logs for the session and passes the body through unparsed; a 401
     * also triggers the login redirect.
     */
    public static void getClockInOutLatestLogs(final Context context, String sessionGuid, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).getClockInOutLogList(sessionGuid);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "getClockInOutLatestLogs : onResponseSuccess");
                    callBack.onSuccessResponse(response.body());
                } else {
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getClockInOutLatestLogs : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }


    /**
     * Single-request alternative to the chain: the image travels as a Base64 string with the event
     * fields, so there is no upload URL, no transaction id and no move step. No login redirect
     * happens on a 401 here.
     */
    public static void doClockInOutCallWithImage(final Context context, String sessionGuid, ClockInOut clockInOut, byte[] image, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).doClockInOutCallWithImage(sessionGuid, DataUtils.BytesToBase64(image), clockInOut.getUserGUID(), clockInOut.getTimestamp(), clockInOut.getLocationx(), clockInOut.getLocationy(), clockInOut.getProjectGUID(),
                clockInOut.getRemarks(), clockInOut.getImageGUID(), clockInOut.getOperationtype(), clockInOut.getDeviceserialnumber(), clockInOut.isUploadrequired());
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                // This failure is logged under the doClockInOutCall label, so the log alone does
                // not tell the two paths apart.
                Log.e(TAG, "doClockInOutCall : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * Submits many stored records in one request. The list is converted before the call is built,
     * so an empty list still sends a request with an empty batch.
     */
    public static void clockInOutInsertMany(final Context context, String sessionGuid, List<ClockInOutNew> clockInOutList, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ClockInOutApi.class).clockInOutListInsertMany(sessionGuid, covertToTimeClockRequestData(clockInOutList));
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "doClockInOutMany : onResponseSuccess - " + "ClockInOutMove Success");
                    callBack.onSuccessResponse(response.body());
                } else {
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "doClockInOutMany : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * Copies each ClockInOutNew into a TimeClockRequestData, keeping list order and carrying the
     * record's local id and image file name along with the event fields. For example, three
     * records give a batch of three entries in the same order, and an empty input gives an empty
     * batch.
     */
    private static TimeClockRequestDataList covertToTimeClockRequestData(List<ClockInOutNew> clockInOutList) {
        TimeClockRequestDataList.TimeClockRequestData timeClockRequestData;
        TimeClockRequestDataList timeClockRequestDataList = new TimeClockRequestDataList();
        List<TimeClockRequestDataList.TimeClockRequestData> timeClockRequestDataArrayList = new ArrayList<>();
        for (ClockInOutNew clockInOutNew : clockInOutList) {
            // The slot between remarks and operation type always receives a constant empty string,
            // never a value taken from the record.
            timeClockRequestData = new TimeClockRequestDataList.TimeClockRequestData(clockInOutNew.get_id(), clockInOutNew.getClockInOutImageName(), clockInOutNew.getUserGUID(), clockInOutNew.getTimestamp(), clockInOutNew.getLocationx(), clockInOutNew.getLocationy(),
                    clockInOutNew.getProjectGUID(), clockInOutNew.getRemarks(), "", clockInOutNew.getOperationtype(), clockInOutNew.getDeviceserialnumber(), clockInOutNew.isUploadrequired());
            timeClockRequestDataArrayList.add(timeClockRequestData);
        }
        // Clearing first means the result holds exactly the converted entries, whatever the new
        // object's list started with.
        timeClockRequestDataList.timeClockRequestDataList.clear();
        timeClockRequestDataList.timeClockRequestDataList.addAll(timeClockRequestDataArrayList);
        return timeClockRequestDataList;
    }
}
