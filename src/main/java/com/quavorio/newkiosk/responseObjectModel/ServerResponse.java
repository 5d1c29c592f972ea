/*
 * Common envelope for a server reply: an untyped payload plus error fields. Its defaults describe
 * a failure, so an instance built without parsing, such as the one ErrorResponseHandler returns
 * when reading fails, reads as an error.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerResponse implements Serializable {

    /**
     * Declared as Object, so Gson fills it with generic maps, lists or primitives; callers must
     * turn it into a typed model themselves.
     */
    @SerializedName("data")
    private Object data = null;

    /**
     * Defaults to true, so a reply that omits "Error" counts as an error.
     */
    @SerializedName("Error")
    private boolean Error = true;

    @SerializedName("ErrorMsg")
    private String ErrorMsg = "";

    @SerializedName("ErrorCode")
    private String ErrorCode = "";

    @SerializedName("ErrorID")
    private String ErrorID = "";

    public Object getData() {
        return data;
    }

    public boolean isError() {
        return Error;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorID() {
        return ErrorID;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "data=" + data +
                ", Error=" + Error +
                ", ErrorMsg='" + ErrorMsg + '\'' +
                ", ErrorCode='" + ErrorCode + '\'' +
                ", ErrorID='" + ErrorID + '\'' +
                '}';
    }
}
