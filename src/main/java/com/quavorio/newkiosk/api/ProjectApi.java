/*
 * Retrofit declaration that fetches the project list, passing the session token in the AccessToken
 * header.
 */
package com.quavorio.newkiosk.api;

import com.quavorio.newkiosk.responseObjectModel.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ProjectApi {

    @GET("Project/all")
    Call<ServerResponse> getProjects(
            @Header("AccessToken") String Authorization
    );

}
