/*
 * Gson-mapped clock configuration in four sections, "Camera", "GPS", "ClockingOption" and
 * "Remark", each with an "Enable" flag. Camera and GPS add an "Ignore" flag and a nested
 * face-detection or geofence section. Clocking option and remark add a "Mandatory" pair of
 * clock-in and clock-out flags. Every section object is created up front, so getter chains such as
 * getGPS().getGeoFence().isEnable() need no null checks when a section is missing. Unset booleans
 * read as false.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeClockConfigResponseData implements Serializable {

    @SerializedName("Camera")
    CameraResponseData Camera = new CameraResponseData();
    @SerializedName("GPS")
    GPSResponseData GPS = new GPSResponseData();
    @SerializedName("ClockingOption")
    ClockingOptionResponseData ClockingOption = new ClockingOptionResponseData();
    @SerializedName("Remark")
    RemarkResponseData Remark = new RemarkResponseData();

    public CameraResponseData getCamera() {
        return Camera;
    }

    public GPSResponseData getGPS() {
        return GPS;
    }

    public ClockingOptionResponseData getClockingOption() {
        return ClockingOption;
    }

    public RemarkResponseData getRemark() {
        return Remark;
    }

    /**
     * Shared by the remark and clocking option sections; it says separately whether the item is
     * required on clock-in and on clock-out, and both flags default to false.
     */
    public class MandatoryResponseData implements Serializable {

        @SerializedName("ClockIn")
        boolean ClockIn;
        @SerializedName("ClockOut")
        boolean ClockOut;

        public boolean isClockIn() {
            return ClockIn;
        }

        public boolean isClockOut() {
            return ClockOut;
        }
    }

    /**
     * Enable and the mandatory flags are independent fields; nothing here makes Mandatory depend
     * on Enable, so callers must combine them.
     */
    public class RemarkResponseData implements Serializable {

        @SerializedName("Enable")
        boolean Enable;
        @SerializedName("Mandatory")
        MandatoryResponseData Mandatory = new MandatoryResponseData();

        public MandatoryResponseData getMandatory() {
            return Mandatory;
        }

        public boolean isEnable() {
            return Enable;
        }
    }

    public class ClockingOptionResponseData implements Serializable {

        @SerializedName("Enable")
        boolean Enable;
        @SerializedName("ShowDescription")
        boolean ShowDescription;
        /**
         * Unlike the flags, Key has no initial value and stays null when the body omits it.
         */
        @SerializedName("Key")
        String Key;
        @SerializedName("Mandatory")
        MandatoryResponseData Mandatory = new MandatoryResponseData();

        public String getKey() {
            return Key;
        }

        public boolean isShowDescription() {
            return ShowDescription;
        }

        public MandatoryResponseData getMandatory() {
            return Mandatory;
        }

        public boolean isEnable() {
            return Enable;
        }
    }

    public class GPSResponseData implements Serializable {
        @SerializedName("Enable")
        boolean Enable;
        @SerializedName("Ignore")
        boolean Ignore;

        /**
         * The annotation, not the field name, ties this field to the nested "GeoFence" key, and
         * the getter is named after the key.
         */
        @SerializedName("GeoFence")
        private GeoFenceResponseData geoFenceResponseData = new GeoFenceResponseData();

        public boolean isIgnore() {
            return Ignore;
        }

        public boolean isEnable() {
            return Enable;
        }

        public GeoFenceResponseData getGeoFence() {
            return geoFenceResponseData;
        }

        /**
         * As an inner class of an inner class, an instance can only be made from a
         * GPSResponseData, as the field initializer above does.
         */
        public class GeoFenceResponseData implements Serializable {

            @SerializedName("Enable")
            boolean Enable;
            @SerializedName("Ignore")
            boolean Ignore;
            /**
             * Kept as the raw string from the body; parsing it to a number and choosing units are
             * left to callers, and it is null when absent.
             */
            @SerializedName("Radius")
            String radius;

            public boolean isIgnore() {
                return Ignore;
            }

            public boolean isEnable() {
                return Enable;
            }

            public String getRadius() {
                return radius;
            }
        }
    }

    public class CameraResponseData implements Serializable {

        @SerializedName("Enable")
        boolean Enable;
        @SerializedName("Ignore")
        boolean Ignore;

        /**
         * Nested "FaceDetection" section with its own Enable and Ignore flags, stored apart from
         * the camera-level flags of the same names.
         */
        @SerializedName("FaceDetection")
        private FaceDetectionResponseData FaceDetection = new FaceDetectionResponseData();

        public FaceDetectionResponseData getFaceDetection() {
            return FaceDetection;
        }

        public boolean isIgnore() {
            return Ignore;
        }

        public boolean isEnable() {
            return Enable;
        }

        public class FaceDetectionResponseData implements Serializable {

            @SerializedName("Enable")
            boolean Enable;
            @SerializedName("Ignore")
            boolean Ignore;

            public boolean isIgnore() {
                return Ignore;
            }

            public boolean isEnable() {
                return Enable;
            }
        }
    }
}
