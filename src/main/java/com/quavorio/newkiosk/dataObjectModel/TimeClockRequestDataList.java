/*
 * Wraps a list of clock-in and clock-out entries so that Gson serializes them as one JSON object
 * with the array under the key "clockInOutSet". Each entry is a TimeClockRequestData built in one
 * step through its twelve-argument constructor, and afterwards only its id can change, through
 * setId. The no-arg constructor starts the list empty rather than null, so entries can be added
 * right away and an empty set serializes as an empty array.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeClockRequestDataList implements Serializable{
    /**
     * The list is public and mutable, so callers add entries to it directly.
     */
    @SerializedName("clockInOutSet")
    public List<TimeClockRequestData> timeClockRequestDataList;

    /**
     * Because the class is static, entries can be created without an enclosing
     * TimeClockRequestDataList instance.
     */
    public static class TimeClockRequestData implements Serializable{
        /**
         * Sent as "LocalId", the same key ClockInOutNew uses for its _id.
         */
        @SerializedName("LocalId")
        private int id;
        /**
         * The image is held as a String and sent in the same JSON object as the other fields,
         * under the key "Image".
         */
        @SerializedName("Image")
        private String image;
        @SerializedName("UserGuid")
        private String userGUID;
        @SerializedName("Timestamp")
        private String timeStamp;
        @SerializedName("LocationX")
        private String locationX;
        @SerializedName("LocationY")
        private String locationY;
        @SerializedName("ProjectGuid")
        private String projectGUID;
        @SerializedName("Remarks")
        private String remarks;
        @SerializedName("ImageGuid")
        private String imageGUID;
        @SerializedName("OperationType")
        private int operationType;
        @SerializedName("DeviceSerialNumber")
        private String deviceSerialNumber;
        @SerializedName("UploadRequired")
        private boolean uploadRequired;

        /**
         * Assigns the arguments in order without any checks, so null strings pass through
         * unchanged.
         */
        public TimeClockRequestData(int id, String image, String userGUID, String timeStamp, String locationX, String locationY, String projectGUID, String remarks, String imageGUID, int operationType, String deviceSerialNumber, boolean uploadRequired) {
            this.id = id;
            this.image = image;
            this.userGUID = userGUID;
            this.timeStamp = timeStamp;
            this.locationX = locationX;
            this.locationY = locationY;
            this.projectGUID = projectGUID;
            this.remarks = remarks;
            this.imageGUID = imageGUID;
            this.operationType = operationType;
            this.deviceSerialNumber = deviceSerialNumber;
            this.uploadRequired = uploadRequired;
        }

        public int getId() {
            return id;
        }

        /**
         * setId is the only setter, so the local id can be reassigned after construction while
         * every other field stays fixed.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public String getUserGUID() {
            return userGUID;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getLocationX() {
            return locationX;
        }

        public String getLocationY() {
            return locationY;
        }

        public String getProjectGUID() {
            return projectGUID;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getImageGUID() {
            return imageGUID;
        }

        public int getOperationType() {
            return operationType;
        }

        public String getDeviceSerialNumber() {
            return deviceSerialNumber;
        }

        public boolean isUploadRequired() {
            return uploadRequired;
        }
    }

    public TimeClockRequestDataList() {
        timeClockRequestDataList = new ArrayList<>();
    }
}
