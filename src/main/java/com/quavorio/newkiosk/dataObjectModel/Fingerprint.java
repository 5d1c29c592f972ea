/*
 * Holds one fingerprint entry whose JSON keys are capitalized: its GUID, the owning user's GUID,
 * the finger, a BioId and an Index. The constructor sets every String field to an empty string, so
 * none starts out null. Index is not set there and stays 0 until setIndex is called.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fingerprint implements Serializable {
    /**
     * This field has no SerializedName, so Gson writes it under the field name companyid. Its
     * accessors are getCompanyGUID and setCompanyGUID.
     */
    private String companyid;
    @SerializedName("Index")
    private int Index;
    @SerializedName("FingerprintGuid")
    private String FingerprintGuid;
    @SerializedName("UserGuid")
    private String UserGuid;
    @SerializedName("Finger")
    private String Finger;
    @SerializedName("BioId")
    private String BioId;

    public Fingerprint(){
        companyid = "";
        FingerprintGuid = "";
        UserGuid = "";
        Finger = "";
        BioId = "";
    }

    public String getCompanyGUID(){
        return companyid;
    }

    public void setCompanyGUID(String companyGuid){
        this.companyid = companyGuid;
    }

    public String getFingerprintGUID(){
        return FingerprintGuid;
    }

    public void setFingerprintGUID(String fingerprintGuid){
        this.FingerprintGuid = fingerprintGuid;
    }

    public String getUserGUID(){
        return UserGuid;
    }

    public void setUserGUID(String userGuid){
        this.UserGuid = userGuid;
    }

    public String getFinger(){
        return Finger;
    }

    public void setFinger(String finger){
        this.Finger = finger;
    }

    public String getBioId(){
        return BioId;
    }

    public void setBioId(String bioId){
        this.BioId = bioId;
    }

    /**
     * Index is a primitive, so it reads 0 when the JSON omits the key.
     */
    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }
}
