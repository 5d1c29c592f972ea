package com.quavorio.newkiosk.callback;

/**
 * Interface for picture capturing
 */

public interface PictureCaptureCallBack {
    /**
     * The image arrives as raw bytes, with no format or size attached.
     */
    void onPictureTaken(byte[] bytes);
}
