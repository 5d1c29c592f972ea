/*
 * Retrofit declarations for fetching the time-clock configuration and the geofence points. Both
 * are authorised by the AccessToken header and return ServerResponse.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TimeClockApi {

    @GET("TimeClockConfig/all")
    Call<ServerResponse> getTimeClockConfig(@Header("AccessToken") String Authorization);

    @GET("GeoFence/geofence")
    Call<ServerResponse> getGeoFencePoints(
            @Header("AccessToken") String Authorization
    );

}
