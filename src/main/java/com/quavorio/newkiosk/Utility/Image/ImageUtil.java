/*
 * Stores and reads clock photos as files: the camera's JPEG bytes are written under a fixed
 * folder, read back as bytes or as Base64 for upload, exposed as a file Uri, and deleted by name
 * afterwards. Every path is built by the two private helpers, so the folder is decided in one
 * place. Failures are logged and turned into an early return or a null rather than an exception.
 */
package com.quavorio.newkiosk.Utility.Image;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quavorio.newkiosk.Constants;
import com.quavorio.newkiosk.Utility.UI.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Clock photos are files named by the caller (e.g. "1700000000000.jpg") in the folder
 * Constants.FILE_IMAGES_PATH under external storage.
 */
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    private static File getClockInOutImageFolder() {
        // The constant is appended to the storage path as it is, with no separator added between
        // them.
        return new File(Environment.getExternalStorageDirectory() + Constants.FILE_IMAGES_PATH);
    }

    private static File getClockInOutImageFile(String imageName) {
        return new File(getClockInOutImageFolder(), imageName);
    }

    /**
     * Writes the bytes to the named file, replacing an earlier one. A write failure is logged, not
     * thrown, so the record is still stored without its photo.
     */
    public static void saveImageToLocalStorage(byte[] imageData, String imageName) {
        // No camera gives no picture, and nothing is saved
        if (imageData == null) {
            return;
        }
        File folder = getClockInOutImageFolder();
        // mkdirs also creates missing parent folders; a false result while the folder is still
        // absent stops the save.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "saveImageToLocalStorage : cannot create " + folder.getAbsolutePath());
            return;
        }
        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream outputStream = new FileOutputStream(getClockInOutImageFile(imageName))) {
            outputStream.write(imageData);
        } catch (IOException e) {
            Log.e(TAG, "saveImageToLocalStorage : " + e.getMessage());
        }
    }

    public static Uri getClockInOutImageFileUri(Context context, String imageName) {
        return Uri.fromFile(getClockInOutImageFile(imageName));
    }

    /**
     * The file's bytes, or null when the file is missing or cannot be read.
     */
    public static byte[] getClockInOutByteArrayImage(String imageName) {
        File imageFile = getClockInOutImageFile(imageName);
        if (!imageFile.isFile()) {
            return null;
        }
        // The array is sized from the file length once, before any reading.
        byte[] imageData = new byte[(int) imageFile.length()];
        try (FileInputStream inputStream = new FileInputStream(imageFile)) {
            int offset = 0;
            // read may return fewer bytes than asked, so it loops until the array is full; if the
            // file ends early the loop breaks and the rest of the array stays zero.
            while (offset < imageData.length) {
                int read = inputStream.read(imageData, offset, imageData.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return imageData;
        } catch (IOException e) {
            Log.e(TAG, "getClockInOutByteArrayImage : " + e.getMessage());
            return null;
        }
    }

    /**
     * The file as Base64 text (what insertmany sends as "Image"), or null when the file is
     * missing.
     */
    public static String getStringFile(String imageName) {
        byte[] imageData = getClockInOutByteArrayImage(imageName);
        if (imageData == null) {
            return null;
        }
        return DataUtils.BytesToBase64(imageData);
    }

    /**
     * Deletes the named files; null names (records without a photo) and missing files are
     * skipped.
     */
    public static void deleteOldClockInOutImageFile(List<String> imageNames) {
        for (String imageName : imageNames) {
            if (imageName == null) {
                continue;
            }
            File imageFile = getClockInOutImageFile(imageName);
            // A failed delete is only logged, and the loop goes on with the next name.
            if (imageFile.exists() && !imageFile.delete()) {
                Log.e(TAG, "deleteOldClockInOutImageFile : cannot delete " + imageFile.getAbsolutePath());
            }
        }
    }
}
