/*
 * Wraps three fingerprint endpoints: listing all fingerprints for a session, registering one, and
 * listing those of a single user. Each runs as an asynchronous request reported through a
 * ServerConnectionCallBack. On a 2xx status the body is passed on unparsed, on any other status
 * the caller gets an ErrorResponseHandler message, and on a transport error it gets a fixed
 * connection-failure text. Only getAllFingerprint sends the app to login on a 401; the other two
 * report a 401 as an ordinary failure.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.quavorio.newkiosk.Utility.ServerErrorHandler;
import com.quavorio.newkiosk.api.FingerprintApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FingerprintApiRetrofitHelper {
    private static String TAG = FingerprintApiRetrofitHelper.class.getSimpleName();

    /**
     * Loads every fingerprint the session can see; the list stays inside the ServerResponse body
     * for the caller to read.
     */
    public static void getAllFingerprint(final Context context, String sessionGUID, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(FingerprintApi.class).getAllFingerprints(sessionGUID);

        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    // The status code is compared as text. A 401 requests the login redirect first
                    // and then still delivers the failure message, so both happen.
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getAllFingerprint : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });

    }


    /**
     * The Fingerprint model is flattened into separate arguments in this order: fingerprint GUID,
     * user GUID, finger, bio id and index. The order has to match the parameters of
     * FingerprintApi.registerFingerprint.
     */
    public static void registerFingerprint(final Context context, String sessionGUID, Fingerprint fingerprint, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(FingerprintApi.class).registerFingerprint(sessionGUID, fingerprint.getFingerprintGUID(), fingerprint.getUserGUID(),
                                                                                                           fingerprint.getFinger(), fingerprint.getBioId(), fingerprint.getIndex());
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    // A 401 here reaches the caller only as a failure message; no login redirect
                    // is requested.
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "registerFingerprint : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }


    /**
     * Sends userGuid along with the session so that only that user's fingerprints are requested;
     * like registration, it does no 401 redirect.
     */
    public static void getFingerprintByUserGUID(final Context context, String sessionGUID, String userGuid, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(FingerprintApi.class).getFingerprintsByUserGUID(sessionGUID, userGuid);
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
                Log.e(TAG, "getFingerprintByUserGUID : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }
}
