package com.quavorio.newkiosk.callback;

/**
 * Call back based on background refreshing
 */

public interface BackgroundRefreshCallBack {
    /**
     * No payload is passed; the receiver learns only that the refresh finished.
     */
    void onSuccess();
}
