/*
 * Picks which location listener implementation to create for a given context.
 */
package com.quavorio.newkiosk.Utility.locationlistener;

import android.content.Context;

import com.quavorio.newkiosk.Utility.playservice.PlayServiceUtils;

public class LocationListenerFactory {
    public static ILocationListener get(Context context, OnLocationUpdateListener onLocationUpdateListener) {
        // The fused listener is used only when the Play services check succeeds; every other
        // result falls back to the default listener.
        if (PlayServiceUtils.checkPlayServices(context)) {
            return new FusedLocationListener(context, onLocationUpdateListener);
        }
        return new DefaultLocationListener(context, onLocationUpdateListener);
    }
}
