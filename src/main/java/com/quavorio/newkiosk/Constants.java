/*
 * Gathers the setting keys, extra keys, request codes, time spans, URLs and date patterns the app
 * shares, so every reader and writer of a value uses one spelling. Nothing here holds state or
 * runs logic. Each field is a public static final constant expression, which the compiler inlines
 * into callers, so changing a value needs those callers rebuilt.
 */
package com.quavorio.newkiosk;

/**
 * Constants class containing static strings/data
 */

public class Constants {

    /**
     * The PREF_ names below are keys, not values; their strings are what gets saved, so editing a
     * string separates it from anything already stored under the old one.
     */
    public static final String MY_PREFS_NAME = "my_pref";
    public static final String PREF_DEVICE_MODE = "device_mode";
    public static final String PREF_GPS_IGNORE = "gps_ignore";
    public static final String PREF_CAMERA_IGNORE = "camera_ignore";
    public static final String PREF_GPS_ENABLE = "gps_enable";
    public static final String PREF_CAMERA_ENABLE = "camera_enable";
    public static final String PREF_LONGITUDE = "longitude";
    public static final String PREF_LATITUDE = "latitude";
    public static final String PREF_COMPANYGUID = "company_guid";
    public static final String PREF_USER_GUID = "user_guid";
    public static final String PREF_SESSIONGUID = "sessiong_uid";
    public static final String PREF_COMPANY_NAME = "company_name";
    public static final String STAFF_GUID = "staff_guid";
    /**
     * The request codes 10000, 1 and REQUEST_PROJECT_CODE's 20000 differ from one another, which
     * lets a result callback tell which request it is answering.
     */
    public static final int REQUEST_PERMISSONS = 10000;
    public static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * The path begins and ends with a slash, so a file name plus FILE_IMAGE_EXTENSION can be
     * appended directly; the leading dot makes the folder hidden by Unix naming convention.
     */
    public static final String FILE_IMAGES_PATH = "/.QuavoRioNewKiosk/ClockInOut/images/";
    public static final String FILE_IMAGE_EXTENSION = ".jpg";
    /**
     * This is computed in int arithmetic: 24*60*60*1000 is 86,400,000, well under the int maximum
     * of 2,147,483,647, so it does not overflow before widening to long.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * The trailing L makes the final multiplication long; 30 days is 2,592,000,000 ms, which
     * exceeds the int maximum and would wrap negative in pure int arithmetic.
     */
    public static final long MILLIS_PER_30DAYS = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Each base URL ends in "/api/", so relative endpoint paths are joined after it without adding
     * a slash.
     */
    public static final String BASE_URL_TEST = "http://testapiv4.kiosk-vendor.example/api/";
    public static final String BASE_URL_PRODUCTIONV4 = "https://apiv4.kiosk-vendor.example/api/";
    public static final String BASE_URL_PRODUCTIONV5 = "https://apiv5.kiosk-vendor.example/api/";
    /**
     * Several extra keys share their text with PREF_ keys, such as "user_guid", "latitude",
     * "longitude" and "company_name", yet they remain separate constants.
     */
    public static final String EXTRA_USERGUID = "user_guid";
    public static final String EXTRA_PROJECTGUID = "project_guid";
    public static final String EXTRA_SELECTED_PROJECTGUID = "selected_project_guid";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_USERNAME = "user_name";
    /**
     * In date-pattern syntax the quoted T is literal text and HH is a 24-hour hour, whereas
     * DATE_HOUR_MINUTE_FORMAT pairs hh with aa for a 12-hour clock with an AM/PM marker.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_HOUR_MINUTE_FORMAT = "hh:mm aa";
    public static final String DATE_TIME_FORMAT_TEST = "yyyy-MM-dd HH:mm:ss";
    public static final String EXTRA_TIME_SHEET_OBJECT = "timesheet_object";
    public static final String DATE_DAY_FORMAT = "dd EEE";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_COMPANYNAME = "company_name";
    public static final String EXTRA_PROJECTNAME = "project_name";
    public static final String DATE_MONTH_YEAR_FORMAT = "MMMM yyyy";
    public static final String DATE_DAY_MONTH_YEAR_FORMAT = "dd MMMM yyyy";
    public static final String EXTRA_REFRESH_ALL_DATA = "refresh_all_data";
    public static final int REQUEST_PROJECT_CODE = 20000;
    public static final String PREF_PIN_MODE = "pin_mode";
    public static final String PREF_FINGERPRINT_MODE = "fingerprint_mode";
    public static final String PREF_STORE_PASSCODE = "store_passcode";
    public static final int MAX_FINGERPRINT_COUNT = 5;
    public static final String EXTRA_ACTIVITY_PROJECT = "project";
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";
    public static final String EXTRA_ACTIVITY_STAFF = "staff";
    public static final String EXTRA_ACTIVITY_LOGOUT_NAME = "logout";
    public static final String EXTRA_ACTIVITY_FINGERPRINT_REGISTER_NAME = "fingerprint_register";
    public static final String EXTRA_ACTIVITY_FINGERPRINT_SWITCH_MODE_NAME = "fingerprint_switch_mode";
    public static final String EXTRA_ACTIVITY_VIEW_LOGS_NAME = "view_logs";
    public static final String EXTRA_PASSCODE_AUTHORIZE = "passcode_authorize";
    public static final String EXTRA_PASSCODE_CHANGE = "passcode_change";
    public static final String EXTRA_PASSCODE_NEW = "passcode_new";
    public static final String EXTRA_PASSCODE_DELETE = "passcode_delete";
    public static final String EXTRA_PASSCODE_KEY = "passcode_key";
    public static final String FORGOT_PASSWORD_URL = "https://www.kiosk-vendor.example/lostpwd.aspx";
    public static final String SIGN_UP_URL = "https://www.kiosk-vendor.example/sign-up.aspx";
    public static final String PREF_PROJECT_CLOCKIN_MANDATORY = "project_clock_in_mandatory";
    public static final String PREF_REMARKS_CLOCKIN_MANDATORY = "remarks_clock_in_mandatory";
    public static final String PREF_PROJECT_CLOCKOUT_MANDATORY = "project_clock_out_mandatory";
    public static final String PREF_REMARKS_CLOCKOUT_MANDATORY = "remarks_clock_out_mandatory";
    public static final String PREF_REMARKS_ENABLE = "remarks_enable";
    public static final String PREF_PROJECT_SHOW_DESCRIPTION = "project_show_description";
    public static final String SPECIFIC_COMPANY = "geodis";
    public static final String SPECIFIC_TEST_COMPANY = "nehaco";
    public static final String PREF_FACE_DETECTION_IGNORE = "face_detection_ignore";
    public static final String PREF_FACE_DETECTION_ENABLE = "face_detection_enable";
    public static final String PREF_BASE_URL = "base_url";
    public static final String PREF_CHANGE_BASE_URL = "change_base_url";

    /**
     * Like every key above, the geofence and version keys carry no defaults or types; those are
     * decided where the values are read or written.
     */
    public static final String PREF_GEOFENCE_ENABLE = "geofence_enable";
    public static final String PREF_GEOFENCE_POINTS = "geofence_points";
    public static final String PREF_GEOFENCE_RADIUS = "geofence_radius";
    public static final String PREF_GEOFENCE_IGNORE = "geofence_ignore";
    public static final String PREF_PROJECT_KEY = "project_key";
    public static final String EXTRA_FETCH = "fetch";
    public static final String EXTRA_SHOW = "show";
    public static final String PREF_VERSION_UPDATE = "update_version";
}
