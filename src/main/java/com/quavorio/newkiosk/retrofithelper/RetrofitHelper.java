/*
 * Holds one lazily built Retrofit instance that every API helper shares, backed by a single
 * OkHttpClient and Gson conversion.
 */
package com.quavorio.newkiosk.retrofithelper;

import android.content.Context;

import com.quavorio.newkiosk.Utility.UI.Utilities;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * Built by the first getRetrofit call and then kept for the life of the process.
     */
    private static Retrofit retrofit;

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static Retrofit getRetrofit(Context context){
        // Later calls return the cached instance and ignore their Context, so a changed base URL
        // is not picked up.
        if (retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utilities.getBaseURL(context))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
