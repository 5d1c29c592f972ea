/*
 * Holds a company GUID, a user GUID, a super-user flag, a KeyId and a success flag, read from
 * capitalized JSON keys, plus a companyName field with no annotation that Gson keys by its field
 * name. The constructor sets the annotated strings to empty and both flags to false. companyName
 * stays null until setCompanyName is called.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Organization implements Serializable {
    @SerializedName("CompanyGUID")
    private String CompanyGUID;
    @SerializedName("UserGUID")
    private String UserGUID;
    /**
     * The JSON key is "isSuperUser", while the accessors are named isSuperUser and setSuperUser in
     * JavaBean boolean style.
     */
    @SerializedName("isSuperUser")
    private boolean isSuperUser;
    @SerializedName("KeyId")
    private String KeyId;
    @SerializedName("success")
    private boolean success;
    /**
     * Has no SerializedName, so Gson reads and writes it as "companyName".
     */
    private String companyName;

    public Organization(){
        CompanyGUID = "";
        UserGUID = "";
        isSuperUser = false;
        KeyId = "";
        success = false;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyGUID() {
        return CompanyGUID;
    }

    public void setCompanyGUID(String companyGuid) {
        this.CompanyGUID = companyGuid;
    }

    public String getUserGUID() {
        return UserGUID;
    }

    public void setUserGUID(String userGuid) {
        this.UserGUID = userGuid;
    }

    public boolean isSuperUser() {
        return isSuperUser;
    }

    public void setSuperUser(boolean superUser) {
        isSuperUser = superUser;
    }

    public String getKeyId() {
        return KeyId;
    }

    public void setKeyId(String keyId) {
        this.KeyId = keyId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
