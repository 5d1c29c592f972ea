/*
 * Gson-mapped holder for the "fingerprints" array; the list starts empty, so a body without that
 * key yields an empty list.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FingerprintListResponseData implements Serializable {

    @SerializedName("fingerprints")
    private List<Fingerprint> fingerprints = new ArrayList<>();

    public List<Fingerprint> getFingerprints() {
        return fingerprints;
    }
}
