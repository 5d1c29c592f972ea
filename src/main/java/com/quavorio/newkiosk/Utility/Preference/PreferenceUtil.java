/*
 * Each call fetches the shared preferences file and reads or writes one typed value. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background, so a read
 * right after a save sees the new value.
 */
package com.quavorio.newkiosk.Utility.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavorio.newkiosk.Constants;

/**
 * The app's settings, all kept in the one SharedPreferences file named Constants.MY_PREFS_NAME.
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never saved (or was cleared).
     */
    public static String getPreferenceString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void savePreferenceString(Context context, String key, String value) {
        // A null value removes the key, which PasscodeManager relies on to delete the passcode.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key was never saved (or was cleared).
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key of the app's preference file.
     */
    public static void removePreferenceData(Context context) {
        // This also drops the passcode and every other setting saved through this class.
        getPreferences(context).edit().clear().apply();
    }
}
