/*
 * Retrofit declarations for recording clock-in and clock-out events, fetching and moving logged
 * entries, and uploading photos. Most calls carry the session token in an AccessToken header and
 * return the ServerResponse envelope, while the photo upload returns a raw body.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.dataObjectModel.TimeClockRequestDataList;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ClockInOutApi {

    /**
     * Sends a single event as form fields. Timestamp and coordinates go out as strings exactly as
     * passed, and OperationType and UploadRequired are form-encoded from an int and a boolean.
     */
    @POST("TimeClock/insert")
    @FormUrlEncoded
    Call<ServerResponse> doClockInOutCall(
            @Header("AccessToken") String Authorization,
            @Field("UserGuid") String UserGuid,
            @Field("Timestamp") String Timestamp,
            @Field("LocationX") String LocationX,
            @Field("LocationY") String LocationY,
            @Field("ProjectGuid") String ProjectGuid,
            @Field("Remarks") String Remarks,
            @Field("ImageGuid") String ImageGuid,
            @Field("OperationType") int OperationType,
            @Field("DeviceSerialNumber") String DeviceSerialNumber,
            @Field("UploadRequired") boolean UploadRequired
    );

    @POST("TimeClock/insertmany")
    Call<ServerResponse> clockInOutListInsertMany(
                                @Header("AccessToken") String Authorization,
                                @Body TimeClockRequestDataList timeClockRequestDataList
    );

    @PUT
    Call<ResponseBody> uploadImageToAmazon(
            @Url String imageUrl,
            @Body RequestBody picFile
    );

    /**
     * Takes the same fields as doClockInOutCall plus an Image form field, and posts them to a
     * separate endpoint.
     */
    @POST("TimeClock/insertdetails")
    @FormUrlEncoded
    Call<ServerResponse> doClockInOutCallWithImage(
            @Header("AccessToken") String Authorization,
            @Field("Image") String Image,
            @Field("UserGuid") String UserGuid,
            @Field("Timestamp") String Timestamp,
            @Field("LocationX") String LocationX,
            @Field("LocationY") String LocationY,
            @Field("ProjectGuid") String ProjectGuid,
            @Field("Remarks") String Remarks,
            @Field("ImageGuid") String ImageGuid,
            @Field("OperationType") int OperationType,
            @Field("DeviceSerialNumber") String DeviceSerialNumber,
            @Field("UploadRequired") boolean UploadRequired
    );

    @GET("TimeClock/allday")
    Call<ServerResponse> getClockInOutLogList(
            @Header("AccessToken") String Authorization
    );

    @POST("TimeClock/move")
    @FormUrlEncoded
    Call<ServerResponse> doClockInOutMove(
            @Header("AccessToken") String Authorization,
            @Field("TransactionId") String transactionId
    );


}
