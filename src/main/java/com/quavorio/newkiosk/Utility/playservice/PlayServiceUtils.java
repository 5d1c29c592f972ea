/*
 * Reports whether Google Play services is usable on this device.
 */
package com.quavorio.newkiosk.Utility.playservice;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServiceUtils {
    public static boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Only an exact SUCCESS counts, so codes asking for an update or a repair return false.
        return resultCode == ConnectionResult.SUCCESS;
    }
}
