/*
 * Retrofit declarations for the kiosk session endpoints: login, logout, token invalidation, a
 * version report and a subscription check. Each method returns an unexecuted Call that the caller
 * must run.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthenticationApi {

    /**
     * Sent as a form body, with the CompanyName and UserName arguments going out under the keys
     * CompanyId and UserId.
     */
    @POST("Kiosk/login")
    @FormUrlEncoded
    Call<ServerResponse> doLogin(
            @Field("CompanyId") String CompanyName,
            @Field("UserId") String UserName,
            @Field("Password") String Password);

    /**
     * The token travels in the AccessToken header, not the standard Authorization header, despite
     * the parameter name.
     */
    @GET("Token/invalidate")
    Call<ServerResponse> doSessionInvalidate(
            @Header("AccessToken") String Authorization
    );

    @POST("Kiosk/logout")
    @FormUrlEncoded
    Call<ServerResponse> doLogout(
            @Header("AccessToken") String Authorization,
            @Field("CompanyId") String CompanyName,
            @Field("UserId") String UserName,
            @Field("Password") String Password);

    @POST("Kiosk/transform")
    @FormUrlEncoded
    Call<ServerResponse> transform(
            @Header("AccessToken") String Authorization,
            @Field("VersionName") String versionName,
            @Field("VersionCode") int versionCode
    );

    @GET("Subscription/kiosk")
    Call<ServerResponse> checkSubscription(
            @Header("AccessToken") String Authorization);

}
