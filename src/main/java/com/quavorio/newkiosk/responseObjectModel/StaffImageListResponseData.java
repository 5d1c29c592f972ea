/*
 * Gson-mapped "users" array whose entries carry a full name, an individual flag, an image string
 * and a user guid. Unlike the other list models, the entry fields have no initial values, so a
 * missing key leaves a string null and the flag false. The setters let callers overwrite an
 * entry's image or guid after parsing.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StaffImageListResponseData implements Serializable {


    @SerializedName("users")
    private List<StaffImage> staffImageList = new ArrayList<>();



    public class StaffImage implements Serializable {
       @SerializedName("FullName")
       public String fullName;

       @SerializedName("Individual")
       public boolean individual;

        @SerializedName("Image")
        public String image;

        @SerializedName("UserGuid")
        public String userguid;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUserguid() {
            return userguid;
        }

        public void setUserguid(String userguid) {
            this.userguid = userguid;
        }
    }
    public List<StaffImage> getStaffImageList() {
        return staffImageList;
    }
}
