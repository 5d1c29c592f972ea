/*
 * Wraps a list of per-record replies, each pairing a "LocalId" with a "TransactionId", "UploadUrl"
 * and "Message", so callers can match replies to their own records by local id. Each entry's
 * strings start empty. The outer list has neither an annotation nor an initial value, so it stays
 * null unless filled under its own field name.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClockInOutResponseDataList {
    public List<ClockInOutResponseData> clockInOutResponseDataList;

    public List<ClockInOutResponseData> getClockInOutResponseDataList() {
        return clockInOutResponseDataList;
    }

    public class ClockInOutResponseData implements Serializable {
        @SerializedName("LocalId")
        private String LocalId = "";
        @SerializedName("TransactionId")
        private String TransactionId = "";

        @SerializedName("UploadUrl")
        private String UploadUrl = "";

        @SerializedName("Message")
        private String Message = "";

        public String getLocalId() {
            return LocalId;
        }

        public String getMessage() {
            return Message;
        }

        public String getTransactionId() {
            return TransactionId;
        }

        public String getUploadUrl() {
            return UploadUrl;
        }
    }

}
