/*
 * Read-only geofence entry whose values Gson reads from the keys Latitude, Longitude, GeoId, Name
 * and Address. It has no setters, so values come only from deserialization, and any key missing
 * from the JSON keeps the empty string the constructor set.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoFence implements Serializable {
    @SerializedName("Latitude")
    private String Latitude;
    @SerializedName("Longitude")
    private String Longitude;
    @SerializedName("GeoId")
    private String GeoId;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Address")
    private String Address;

    public GeoFence(){
        Latitude = "";
        Longitude = "";
        GeoId = "";
        Name = "";
        Address = "";
    }

    /**
     * The coordinates are held as strings, so callers must parse them before any numeric use.
     */
    public String getLatitude(){
        return Latitude;
    }

    public String getLongitude(){
        return Longitude;
    }

    public String getGeoId(){
        return GeoId;
    }

    public String getName(){
        return Name;
    }

    public String getAddress(){
        return Address;
    }
}
