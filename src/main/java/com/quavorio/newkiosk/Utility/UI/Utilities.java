/*
 * Collects the app's static helpers: choosing the server address and start screen from stored
 * preferences, moving between activities, small UI feedback, re-formatting stored timestamps, and
 * copying downloaded API lists into the local tables. The navigation helpers read the device mode
 * and base URL through PreferenceUtil and start activities on fresh tasks, finishing the caller
 * when it is an activity. Most list helpers follow one pattern: build a model object for each
 * entry, try the table's update for that company and GUID, and insert when the update reports
 * false. Timestamps are parsed and produced in Constants.DATE_TIME_FORMAT.
 */
package com.quavorio.newkiosk.Utility.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quavorio.newkiosk.Constants;
import com.quavorio.newkiosk.FingerprintAuthenticationActivity;
import com.quavorio.newkiosk.FingerprintRegistrationActivity;
import com.quavorio.newkiosk.MainActivity;
import com.quavorio.newkiosk.StaffPinActivity;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;
import com.quavorio.newkiosk.dataObjectModel.Project;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.database.ClockInOutLastActionTable;
import com.quavorio.newkiosk.database.FingerprintTable;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.database.ProjectTable;
import com.quavorio.newkiosk.database.StaffTable;
import com.quavorio.newkiosk.responseObjectModel.PinListResponseData;
import com.quavorio.newkiosk.responseObjectModel.ProjectListResponseData;
import com.quavorio.newkiosk.responseObjectModel.StaffListResponseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utilities {

    /**
     * android.os.Build.MODEL of the fingerprint terminal. Only on this model are the fingerprint
     * screens, settings and downloads used.
     */
    public static final String FINGERPRINT_DEVICE_MODEL = "FP07";

    /**
     * The "base_url" preference (set through the API changer dialog), else the production v5
     * address.
     */
    public static String getBaseURL(Context context) {
        // The value is read on every call, so a changed base URL takes effect on the next call.
        String baseURL = PreferenceUtil.getPreferenceString(context, Constants.PREF_BASE_URL);
        // Only null falls back; a stored empty string is returned as it is.
        if (baseURL == null) {
            return Constants.BASE_URL_PRODUCTIONV5;
        }
        return baseURL;
    }

    public static boolean isFingerprintDevice() {
        // Exact, case-sensitive match against the device model string.
        return FINGERPRINT_DEVICE_MODEL.equals(Build.MODEL);
    }

    /**
     * Opens the kiosk home of the stored company: the fingerprint screen on a fingerprint device
     * in fingerprint mode, else the staff PIN screen. A device without a stored mode gets its
     * default first (fingerprint mode on a fingerprint device, PIN mode otherwise). The home opens
     * on a new, cleared task and a calling activity (splash, login) is finished, so the back key
     * never returns to them.
     */
    public static void checkAndGoToStaffPinActivity(Context context, String companyName) {
        String deviceMode = PreferenceUtil.getPreferenceString(context, Constants.PREF_DEVICE_MODE);
        if (deviceMode == null) {
            // The default is saved, so later calls read the same mode without choosing again.
            deviceMode = isFingerprintDevice() ? Constants.PREF_FINGERPRINT_MODE : Constants.PREF_PIN_MODE;
            PreferenceUtil.savePreferenceString(context, Constants.PREF_DEVICE_MODE, deviceMode);
        }

        Intent intent;
        // A fingerprint mode stored on another model still opens the PIN screen, because both
        // conditions must hold; deviceMode is never null here after the default step.
        if (isFingerprintDevice() && deviceMode.equals(Constants.PREF_FINGERPRINT_MODE)) {
            intent = new Intent(context, FingerprintAuthenticationActivity.class);
        } else {
            intent = new Intent(context, StaffPinActivity.class);
        }
        // The company name travels as an extra to whichever screen opens.
        intent.putExtra(Constants.EXTRA_COMPANYNAME, companyName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // A non-activity context, such as the application context, has nothing to finish.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Restarts the app at its launcher screen on a new, cleared task, e.g. after the device mode
     * changed.
     */
    public static void goToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Same flags as the kiosk home, so nothing of the old task stays behind the launcher
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void gotoFingerprintRegistrationActivity(Context context, String userName, String userGUID) {
        // Opened on the current task without flags, so the back key returns to the caller.
        Intent intent = new Intent(context, FingerprintRegistrationActivity.class);
        intent.putExtra(Constants.EXTRA_USERNAME, userName);
        intent.putExtra(Constants.EXTRA_USERGUID, userGUID);
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view the window's decor view supplies the token, which still identifies
        // the window whose keyboard is hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shakes the view sideways and vibrates briefly, to tell a wrong or missing PIN.
     */
    public static void showUIAnimationAndVibrate(Context context, View view) {
        // Moves the view along x only, from 0 to 20 pixels.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(500);
        // CycleInterpolator(5) turns progress into a sine wave with five full swings in the 500
        // ms, about 100 ms each, so the view moves between -20 and +20 pixels and ends where it
        // started.
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Android O and later take a VibrationEffect; older versions use the millisecond
            // overload, and both vibrate for 200 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * Re-formats a stored timestamp (Constants.DATE_TIME_FORMAT) into the given format. Gives ""
     * for a missing or malformed timestamp.
     */
    private static String formatStoredDateString(String dateString, String format) {
        if (dateString == null) {
            return "";
        }
        // SimpleDateFormat keeps parse state in the instance, so a new one per call means none is
        // shared between threads; Locale.getDefault also sets the month and weekday names in the
        // output.
        SimpleDateFormat storedFormat = new SimpleDateFormat(Constants.DATE_TIME_FORMAT, Locale.getDefault());
        try {
            // parse reads from the start and ignores extra trailing text, so only a bad leading
            // part fails.
            Date date = storedFormat.parse(dateString);
            return new SimpleDateFormat(format, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Day of month and weekday, e.g. "05 Tue".
     */
    public static String getFormatedTimeSheetDateString(String dateString) {
        return formatStoredDateString(dateString, Constants.DATE_DAY_FORMAT);
    }

    /**
     * 12-hour time, e.g. "02:30 PM".
     */
    public static String getFormatedTimeSheetTimeString(String dateString) {
        return formatStoredDateString(dateString, Constants.DATE_HOUR_MINUTE_FORMAT);
    }

    /**
     * Month and year of a time-sheet section, e.g. "March 2024".
     */
    public static String getFormatedTimeSheetHeaderDateString(String dateString) {
        return formatStoredDateString(dateString, Constants.DATE_MONTH_YEAR_FORMAT);
    }

    /**
     * Full date, e.g. "05 March 2024".
     */
    public static String getFormatedTimeSheetDetailDateString(String dateString) {
        return formatStoredDateString(dateString, Constants.DATE_DAY_MONTH_YEAR_FORMAT);
    }

    /**
     * {now minus 30 days, now}, both in Constants.DATE_TIME_FORMAT. Entry 0 is the cutoff before
     * which uploaded records are purged.
     */
    public static String[] get30DaysBackDateAndTodayDate() {
        // Uses the same pattern and locale as the parser in formatStoredDateString, so these
        // strings can be read back by it.
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_TIME_FORMAT, Locale.getDefault());
        // The clock is read once, so both entries come from the same instant and lie exactly the
        // constant's span apart.
        long now = System.currentTimeMillis();
        return new String[]{
                sdf.format(new Date(now - Constants.MILLIS_PER_30DAYS)),
                sdf.format(new Date(now))
        };
    }

    /**
     * Stores each PIN on the staff row of its user GUID, creating the row when the user is not
     * stored yet (the staff list fills in the rest).
     */
    public static void insertPinListToStaffTable(Context context, String companyGUID, List<PinListResponseData.PinResponseData> pinList) {
        // Each entry gets a new Staff model holding only the company, user GUID and PIN; the
        // update is tried first, and only a false result from it leads to an insert.
        for (PinListResponseData.PinResponseData pinData : pinList) {
            Staff staff = new Staff();
            staff.setCompanyGUID(companyGUID);
            staff.setUserGUID(pinData.getUserGUID());
            staff.setPin(pinData.getPin());
            if (!StaffTable.updateStaff(context, staff, companyGUID, pinData.getUserGUID())) {
                StaffTable.insertStaff(context, staff);
            }
        }
    }

    /**
     * Stores name, designation and image of each staff member, updating the row of the same user
     * GUID or adding one.
     */
    public static void insertStaffListToStaffTable(Context context, String companyGUID, List<StaffListResponseData.StaffResponseData> staffList) {
        // Same update-then-insert order as the PIN list, but the model carries only the profile
        // fields, so no PIN is passed to either call.
        for (StaffListResponseData.StaffResponseData staffData : staffList) {
            Staff staff = new Staff();
            staff.setCompanyGUID(companyGUID);
            staff.setUserGUID(staffData.getUserGuid());
            staff.setFullname(staffData.getFullName());
            staff.setDesignation(staffData.getDesignation());
            staff.setImage(staffData.getImage());
            if (!StaffTable.updateStaff(context, staff, companyGUID, staffData.getUserGuid())) {
                StaffTable.insertStaff(context, staff);
            }
        }
    }

    /**
     * Stores each user's assigned project GUIDs in that staff row's project list, which the
     * project chooser reads.
     */
    public static void updateStaffProjectListToProjectTable(Context context, String companyGUID, List<ProjectListResponseData.User> userList) {
        for (ProjectListResponseData.User user : userList) {
            // a user without projects gives StaffTable no values, and an update with none throws
            if (user.getProjects() == null || user.getProjects().isEmpty())
                continue;
            Staff staff = new Staff();
            // The model holds only the project list; updateStaff's result is ignored and no insert
            // follows, so a user without a stored staff row gets no projects.
            staff.setProjectlist(user.getProjects());
            StaffTable.updateStaff(context, staff, companyGUID, user.getUser());
        }
    }

    public static void insertProjectListToProjectTable(Context context, String companyGUID, List<ProjectListResponseData.ProjectResponseData> projectList) {
        for (ProjectListResponseData.ProjectResponseData projectData : projectList) {
            Project project = new Project();
            project.setCompanyGUID(companyGUID);
            project.setProjectGUID(projectData.getProjectGuid());
            project.setCode(projectData.getProjectCode());
            project.setDescription(projectData.getProjectDesc());
            // Keyed by company and project GUID: the update is tried on a matching row first, and
            // a new row is inserted only when it reports false.
            if (!ProjectTable.updateProject(context, project, companyGUID, projectData.getProjectGuid())) {
                ProjectTable.insertProject(context, project);
            }
        }
    }

    /**
     * Each downloaded latest action replaces a staff member's stored one when it is newer, or is
     * added when none is stored (ClockInOutLastActionTable.updateClockInOutLastAction).
     */
    public static void insertClockInOutLogToClockInOutTable(Context context, List<ClockInOutLastAction> clockInOutLastActionList) {
        for (ClockInOutLastAction clockInOutLastAction : clockInOutLastActionList) {
            // Entries are handled one by one in list order; an empty list changes nothing.
            ClockInOutLastActionTable.updateClockInOutLastAction(context, clockInOutLastAction);
        }
    }

    /**
     * Stores each fingerprint under the company, replacing the one of the same user and finger
     * index.
     */
    public static void insertFingerprintListToFingerprintTable(Context context, String companyGUID, List<Fingerprint> fingerprintList) {
        for (Fingerprint fingerprint : fingerprintList) {
            // The company GUID is written into each object passed in, so the caller's list is
            // changed too.
            fingerprint.setCompanyGUID(companyGUID);
            FingerprintTable.updateFingerprint(context, fingerprint);
        }
    }

    /**
     * The session GUID is stored as the organization's key id.
     */
    public static void insertOrganizationToOrganizationTable(Context context, String companyGUID, String sessionGUID, String userGUID, String companyName) {
        // Arguments are handed on in the same order; the insert and the update take identical
        // parameters.
        OrganizationTable.insertOrganization(context, companyGUID, sessionGUID, userGUID, companyName);
    }

    public static void updateOrganizationToOrganizationTable(Context context, String companyGUID, String sessionGUID, String userGUID, String companyName) {
        OrganizationTable.updateOrganization(context, companyGUID, sessionGUID, userGUID, companyName);
    }
}
