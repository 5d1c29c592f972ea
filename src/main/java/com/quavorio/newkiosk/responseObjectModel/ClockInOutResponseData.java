/*
 * Gson-mapped "TransactionId" and "UploadUrl" strings from one reply; both start empty, so missing
 * keys read as empty strings.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockInOutResponseData implements Serializable {

    @SerializedName("TransactionId")
    private String TransactionId = "";

    @SerializedName("UploadUrl")
    private String UploadUrl = "";

    public String getTransactionId() {
        return TransactionId;
    }

    public String getUploadUrl() {
        return UploadUrl;
    }
}
