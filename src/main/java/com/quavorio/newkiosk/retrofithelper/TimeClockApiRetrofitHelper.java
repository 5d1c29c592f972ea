/*
 * Loads time-clock settings and geofence points from the server asynchronously via Retrofit. Each
 * method builds a TimeClockApi client from RetrofitHelper, passes the caller's header to its
 * endpoint and enqueues the call, returning before any result exists. Outcomes go to the given
 * ServerConnectionCallBack. A 2xx status passes on the response body. Any other status passes on a
 * message parsed by ErrorResponseHandler, and a 401 first calls
 * ServerErrorHandler.redirectToLogin. When no usable response arrives, the callback gets a fixed
 * connection-failure message.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.quavorio.newkiosk.Utility.ServerErrorHandler;
import com.quavorio.newkiosk.api.TimeClockApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeClockApiRetrofitHelper {
    private static final String TAG = TimeClockApiRetrofitHelper.class.getSimpleName();


    public static void getTimeClockConfig(final Context context, String header, final ServerConnectionCallBack callBack) {

        RetrofitHelper.getRetrofit(context).create(TimeClockApi.class).getTimeClockConfig(header).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    // The redirect runs first, and onFailureResponse is still called afterwards,
                    // so callers also see a 401 as an ordinary failure.
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context,response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getAllPinList : onFailure - " + t.getMessage());
                // The throwable is only logged; callers get this fixed string, not its message.
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });


    }

    public static void getGeoFencePoints(final Context context, String header, final ServerConnectionCallBack callBack) {

        // Same flow as getTimeClockConfig; only the endpoint and the log label differ.
        RetrofitHelper.getRetrofit(context).create(TimeClockApi.class).getGeoFencePoints(header).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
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
                Log.e(TAG, "getGeoFencePoints : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });


    }

}
