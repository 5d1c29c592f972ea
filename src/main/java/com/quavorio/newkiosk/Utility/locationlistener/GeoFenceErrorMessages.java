/*
 * Maps three geofencing status codes to fixed English messages; every other code gets the generic
 * text.
 */
package com.quavorio.newkiosk.Utility.locationlistener;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text for the error codes the geofencing API reports.
 */
public class GeoFenceErrorMessages {

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many geofences are registered";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents were given to add geofences";
            // Codes not listed above, the success code among them, end here.
            default:
                return "Unknown geofence error";
        }
    }
}
