/*
 * Turns a failed Retrofit response's error body into a ServerResponse, using the converter of the
 * app's shared Retrofit instance so errors parse by the same rules as normal bodies.
 */
package com.quavorio.newkiosk.responseObjectModel;

import android.content.Context;

import com.quavorio.newkiosk.retrofithelper.RetrofitHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorResponseHandler {

    /**
     * If converting the body throws IOException, a fresh ServerResponse comes back whose defaults
     * report Error as true, with empty message and code.
     */
    public static ServerResponse parseError(Context context, Response<?> response) {
        Converter<ResponseBody, ServerResponse> converter = RetrofitHelper.getRetrofit(context)
                .responseBodyConverter(ServerResponse.class, new Annotation[0]);
        ServerResponse error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new ServerResponse();
        }

        return error;
    }

}
