package com.quavorio.newkiosk.callback;

/**
 * Call back based on scanning Finger
 */

public interface FingerprintRegistrationCallBack {
    /**
     * Signals completion only; no result or error detail is passed.
     */
    void onRegistrationFinished();
}
