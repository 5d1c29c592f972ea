/*
 * Fetches staff data from the server asynchronously through Retrofit: one method requests the
 * whole staff list, and the other posts a set of staff ids wrapped in a JSON object to fetch their
 * images. Both methods build a StaffApi client from RetrofitHelper, pass the caller's header and
 * enqueue the call. Each reports back only through the given ServerConnectionCallBack, so every
 * call ends in exactly one of three outcomes: success with the body, failure with a parsed error
 * message, or connection failure. A 401 status also calls ServerErrorHandler.redirectToLogin
 * before the failure is reported.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.quavorio.newkiosk.Utility.ServerErrorHandler;
import com.quavorio.newkiosk.api.StaffApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffApiRetrofitHelper {
    private static final String TAG = StaffApiRetrofitHelper.class.getSimpleName();

    /**
     * Returns at once; the result arrives later through callBack.
     */
    public static void getAllStaffList(final Context context, String header, final ServerConnectionCallBack callBack) {

        RetrofitHelper.getRetrofit(context).create(StaffApi.class).getAllStaffs(header).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    // Any 2xx status counts as success; the body can be null, for example on a
                    // 204, and is forwarded as is.
                    callBack.onSuccessResponse(response.body());
                } else {
                    // Comparing the code's string form to "401" matches only status 401; other
                    // error codes skip the redirect but still reach onFailureResponse.
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context,response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getAllStaffList : onFailure - " + t.getMessage());
                // Retrofit calls this for I/O errors and for conversion errors alike, so every
                // such case gives the callback the same fixed text.
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });


    }

    public static void getAllStaffImages(final Context context, String header, List<String> imageLists, final ServerConnectionCallBack callBack) {
       JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the exception is only printed and the request is still sent with the
            // object as it stands.
            jsonObject.put("Ids",imageLists);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitHelper.getRetrofit(context).create(StaffApi.class).getStaffImage(header, jsonObject).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                Log.e(TAG, "getAllStaffImageList : Success - " + response.isSuccessful());
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context,response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getAllStaffImageList : onFailure - " + t.getMessage());

                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }



}
