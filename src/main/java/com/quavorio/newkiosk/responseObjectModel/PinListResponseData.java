/*
 * Gson-mapped "Pins" array in which each entry links a "UserGUID" to a "Pin" string. The list and
 * both strings start empty, so missing keys come back as empty values rather than null.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PinListResponseData implements Serializable {

    @SerializedName("Pins")
    private List<PinResponseData> Pins = new ArrayList<>();

    public List<PinResponseData> getPins() {
        return Pins;
    }

    public class PinResponseData implements Serializable {
        @SerializedName("UserGUID")
        private String UserGUID = "";

        @SerializedName("Pin")
        private String Pin = "";

        public String getUserGUID() {
            return UserGUID;
        }

        public String getPin() {
            return Pin;
        }
    }

}
