/*
 * Gson-mapped holder for the "geoPoints" array; it starts empty, so a missing key gives an empty
 * list, not null.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;
import com.quavorio.newkiosk.dataObjectModel.GeoFence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeoFenceListResponseData implements Serializable {

    @SerializedName("geoPoints")
    private List<GeoFence> geoPoints = new ArrayList<>();

    public List<GeoFence> getGeoPoints() {
        return geoPoints;
    }
}
