package com.quavorio.newkiosk.callback;

/**
 * Interface for location getting based call backs
 */

public interface LocationGettingCallBack {
    /**
     * Coordinates arrive as doubles, while the clock records hold them as strings.
     */
    void onLocationReceived(double latitude, double longitude);
}
