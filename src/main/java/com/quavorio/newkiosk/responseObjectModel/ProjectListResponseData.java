/*
 * Gson-mapped pair of lists from one reply. Under "Users", each entry holds a user string and the
 * project strings tied to it. Under "Projects", each entry gives a guid, code and description.
 * Nothing here links a user's project strings to entries of the Projects list, so any lookup
 * between them is left to callers. Every list and string starts empty, so absent keys read as
 * empty.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectListResponseData implements Serializable {

    @SerializedName("Users")
    List<User> userList = new ArrayList<>();

    @SerializedName("Projects")
    List<ProjectResponseData> projectResponseDataList = new ArrayList<>();

    public List<User> getUserList() {
        return userList;
    }

    public List<ProjectResponseData> getProjectResponseDataList() {
        return projectResponseDataList;
    }

    public class User implements Serializable {
        /**
         * The user arrives as one plain string, and its projects as strings rather than
         * ProjectResponseData objects.
         */
        @SerializedName("User")
        String User = "";

        @SerializedName("Projects")
        List<String> Projects = new ArrayList<>();

        public String getUser() {
            return User;
        }

        public List<String> getProjects() {
            return Projects;
        }
    }

    public class ProjectResponseData implements Serializable {
        @SerializedName("ProjectGuid")
        String ProjectGuid = "";

        @SerializedName("ProjectCode")
        String ProjectCode = "";

        @SerializedName("ProjectDesc")
        String ProjectDesc = "";

        public String getProjectGuid() {
            return ProjectGuid;
        }

        public String getProjectCode() {
            return ProjectCode;
        }

        public String getProjectDesc() {
            return ProjectDesc;
        }
    }

}
