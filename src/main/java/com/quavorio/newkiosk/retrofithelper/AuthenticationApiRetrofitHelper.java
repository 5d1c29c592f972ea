/*
 * Wraps the authentication endpoints in static asynchronous calls that report through a
 * ServerConnectionCallBack: login, logout, session invalidation, subscription check and token
 * conversion. Each method builds its call from the shared Retrofit instance in RetrofitHelper and
 * enqueues it. It then sends the outcome to one of three callback methods. A 2xx response passes
 * the ServerResponse body to onSuccessResponse, any other status passes the ErrorResponseHandler
 * message to onFailureResponse, and a transport error passes a fixed text to onConnectionFailure.
 * None of these methods redirects to login on a 401, so an expired session shows up only as a
 * failure message.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.quavorio.newkiosk.BuildConfig;
import com.quavorio.newkiosk.api.AuthenticationApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationApiRetrofitHelper {
    private static final String TAG = AuthenticationApiRetrofitHelper.class.getSimpleName();

    public static void doLogin(final Context context, String userName, String password, String deviceSerialNumber, final ServerConnectionCallBack callBack){
        // A service proxy is created on every call, but the Retrofit instance behind it is the
        // cached one, so the base URL is whatever RetrofitHelper captured on its first use.
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(AuthenticationApi.class).doLogin(userName, password, deviceSerialNumber);
        call.enqueue(new Callback<ServerResponse>() {
            // Retrofit on Android runs these callbacks on the main thread, so callBack
            // implementations can update the UI directly.
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // isSuccessful covers status codes 200 through 299 only; a 2xx reply whose body
                // describes an error still goes to onSuccessResponse, and the caller has to
                // inspect the body.
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    // The Context is handed to ErrorResponseHandler so it can turn the error body
                    // into the message the caller receives.
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "doLogin : onFailure - " + t.getMessage());
                // Timeouts, unreachable hosts and other IO errors all end here with the same fixed
                // text; the actual cause is only visible in the log.
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }
    /**
     * Sends the credentials together with the session GUID and reports the outcome exactly as
     * doLogin does.
     */
    public static void doLogout(final Context context, String userName, String password, String deviceSerialNumber, String sessionGuid, final ServerConnectionCallBack callBack){
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(AuthenticationApi.class).doLogout(userName, password, deviceSerialNumber, sessionGuid);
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
                Log.e(TAG, "doLogout : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * Needs only the session GUID; the result is reported the same way as in doLogin, with no
     * login redirect on a 401.
     */
    public static void doSessionInvalidate(final Context context, String sessionGuid, final ServerConnectionCallBack callBack){
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(AuthenticationApi.class).doSessionInvalidate(sessionGuid);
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
                Log.e(TAG, "doSessionInvalidate : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * The subscription state comes back inside the ServerResponse body given to onSuccessResponse;
     * this helper does not inspect it.
     */
    public static void checkSubscription(final Context context, String sessionGuid, final ServerConnectionCallBack callBack){
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(AuthenticationApi.class).checkSubscription(sessionGuid);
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
                Log.e(TAG, "checkSubscription : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }

    /**
     * The version name and code are this build's, so only the serial number varies between
     * callers.
     */
    public static void changeTokenV4ToV5(final Context context, String deviceSerialNumber, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> responseCall = RetrofitHelper.getRetrofit(context).create(AuthenticationApi.class).transform(deviceSerialNumber, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        responseCall.enqueue(new Callback<ServerResponse>() {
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
                // Unlike the other methods in this class, a transport failure here is logged at
                // info level rather than error level, under the label changeToken.
                Log.i(TAG, "changeToken : onFailure - " + t.getMessage());
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });

    }
}
