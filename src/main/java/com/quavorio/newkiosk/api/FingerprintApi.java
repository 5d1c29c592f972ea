/*
 * Retrofit declarations for fetching stored fingerprint records and registering new ones, each
 * authorised by the AccessToken header.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FingerprintApi {

    @GET("Retrieve/all")
    Call<ServerResponse> getAllFingerprints(@Header("AccessToken") String Authorization);

    /**
     * Registers one fingerprint entry as form fields. The caller supplies the FingerprintGuid, and
     * Index is sent as an int.
     */
    @POST("Register/fingerprint")
    @FormUrlEncoded
    Call<ServerResponse> registerFingerprint(
            @Header("AccessToken") String Authorization,
            @Field("FingerprintGuid") String FingerprintGuid,
            @Field("UserGuid") String UserGuid,
            @Field("Finger") String Finger,
            @Field("BioId") String BioId,
            @Field("Index") int Index
    );

    /**
     * Uses POST with a form field rather than GET to filter the records by UserGuid.
     */
    @POST("Retrieve/fingerprint")
    @FormUrlEncoded
    Call<ServerResponse> getFingerprintsByUserGUID(
            @Header("AccessToken") String Authorization,
            @Field("UserGuid") String UserGuid
    );

}
