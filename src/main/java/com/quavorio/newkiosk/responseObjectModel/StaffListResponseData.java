/*
 * Gson-mapped "users" array of staff entries, each with a name, designation, guid, image string
 * and an individual flag. Strings start empty, so missing keys read as empty strings, and the flag
 * defaults to false. The setters let code change an entry after parsing or fill one in by hand.
 * Because the entry class is an inner, non-static class, building one by hand needs an enclosing
 * StaffListResponseData instance.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaffListResponseData implements Serializable {

    public class StaffResponseData implements Serializable {
        @SerializedName("FullName")
        private String FullName = "";

        @SerializedName("Designation")
        private String Designation = "";

        @SerializedName("UserGuid")
        private String UserGuid = "";

        @SerializedName("Image")
        private String Image = "";

        /**
         * Unlike the other fields this one is public and has no getter, so callers read the field
         * directly.
         */
        @SerializedName("Individual")
        public boolean individual;

        public void setFullName(String fullName) {
            this.FullName = fullName;
        }

        public void setDesignation(String designation) {
            this.Designation = designation;
        }

        public void setUserGuid(String userGuid) {
            this.UserGuid = userGuid;
        }

        public void setImage(String image) {
            this.Image = image;
        }

        public String getFullName() {
            return FullName;
        }

        public String getDesignation() {
            return Designation;
        }

        public String getUserGuid() {
            return UserGuid;
        }

        public String getImage() {
            return Image;
        }
    }

    @SerializedName("users")
    private List<StaffResponseData> employees = new ArrayList<>();

    public List<StaffResponseData> getEmployees() {
        return employees;
    }
}
