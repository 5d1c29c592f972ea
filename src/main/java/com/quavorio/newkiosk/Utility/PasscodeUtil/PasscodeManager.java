/*
 * Thin wrapper that reads, writes and clears the passcode string through PreferenceUtil, under one
 * fixed key.
 */
package com.quavorio.newkiosk.Utility.PasscodeUtil;

import android.content.Context;

import com.quavorio.newkiosk.Constants;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;

/**
 * The offline passcode of the settings screens, kept as a preference under
 * Constants.PREF_STORE_PASSCODE.
 */
public class PasscodeManager {

    public static boolean isPasscodeSet(Context context) {
        String passCode = getPassCode(context);
        // An empty string counts as no passcode, the same as null.
        return passCode != null && !passCode.isEmpty();
    }

    /**
     * Returns null when no passcode is stored.
     */
    public static String getPassCode(Context context) {
        return PreferenceUtil.getPreferenceString(context, Constants.PREF_STORE_PASSCODE);
    }

    public static void setPassCode(Context context, String passCode) {
        PreferenceUtil.savePreferenceString(context, Constants.PREF_STORE_PASSCODE, passCode);
    }

    public static void deletePassCode(Context context) {
        // Putting null for a key in SharedPreferences removes it, so afterwards getPassCode
        // returns null and isPasscodeSet returns false.
        PreferenceUtil.savePreferenceString(context, Constants.PREF_STORE_PASSCODE, null);
    }
}
