/*
 * Retrieves the project list for a session in one asynchronous request and reports through a
 * ServerConnectionCallBack. A 2xx status passes the raw ServerResponse, any other status passes
 * the ErrorResponseHandler message, and a transport error passes a fixed connection-failure text.
 * A 401 also sends the app to login before the failure is reported.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;
import android.util.Log;

import com.quavorio.newkiosk.Utility.ServerErrorHandler;
import com.quavorio.newkiosk.api.ProjectApi;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ErrorResponseHandler;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectApiRetrofitHelper {
    private static final String TAG = ProjectApiRetrofitHelper.class.getSimpleName();

    public static void getProjects(final Context context, String sessionGuid, final ServerConnectionCallBack callBack) {
        Call<ServerResponse> call = RetrofitHelper.getRetrofit(context).create(ProjectApi.class).getProjects(sessionGuid);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccessResponse(response.body());
                } else {
                    // The code is compared as text, so only exactly 401 triggers the redirect;
                    // other client and server errors only reach the failure callback.
                    if (String.valueOf(response.raw().code()).equalsIgnoreCase("401")) {
                        ServerErrorHandler.redirectToLogin();
                    }
                    callBack.onFailureResponse(ErrorResponseHandler.parseError(context, response).getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e(TAG, "getProjects : onFailure - " + t.getMessage());
                // Timeouts and other IO errors land here without a status code, so they never
                // trigger the login redirect.
                callBack.onConnectionFailure("Internet Connection Failed");
            }
        });
    }
}
