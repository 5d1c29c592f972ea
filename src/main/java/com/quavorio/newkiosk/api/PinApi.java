/*
 * Retrofit declaration that fetches all PINs, authorised by the AccessToken header.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface PinApi {

    @GET("Pin/all")
    Call<ServerResponse> getAllPins(@Header("AccessToken") String Authorization);

}
