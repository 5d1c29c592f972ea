package com.quavorio.newkiosk.Utility.locationlistener;

import android.location.Location;

/**
 * Subclasses must implement both callbacks. Interim updates come before the single completed call.
 */
public abstract class OnLocationUpdateListener {
    /**
     * Triggered every interval defined in LocationManager before location accuracy rule is met
     */
    public abstract void onLocationUpdate(Location location);

    /**
     * Triggered only once when location changed and contains the best location
     */
    public abstract void onLocationUpdateCompleted(Location location);
}
