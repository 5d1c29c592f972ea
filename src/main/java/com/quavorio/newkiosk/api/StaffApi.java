/*
 * Retrofit declarations for fetching time-clock users and their images.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface StaffApi {

    @GET("TimeClockUser/all")
    Call<ServerResponse> getAllStaffs(@Header("AccessToken") String Authorization);

    /**
     * Uses POST with a body rather than form fields, and the request object goes through the
     * configured converter.
     */
    @POST("User/allimages")
    Call<ServerResponse> getStaffImage(
            @Header("AccessToken") String Authorization,
            @Body JSONObject requestObject
    );


}
