/*
 * Converts between raw bytes, Base64 text and Bitmaps using the platform Base64 and BitmapFactory
 * classes.
 */
package com.quavorio.newkiosk.Utility.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class DataUtils {

    /**
     * Base64 text of the bytes on a single line (no line breaks), as sent in JSON and form fields.
     */
    public static String BytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] Base64ToBytes(String base64) {
        // DEFAULT decoding skips line breaks, so text with or without them decodes; malformed
        // padding throws IllegalArgumentException.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Decodes image bytes (e.g. the reader's BMP) to a Bitmap; null when they are not an image.
     */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
