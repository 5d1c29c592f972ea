/*
 * Gson-mapped "Success" flag; it defaults to false, so a body without it reads as unsuccessful.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionResponseData implements Serializable {

    @SerializedName("Success")
    private boolean Success = false;

    public boolean isSuccess() {
        return Success;
    }
}
