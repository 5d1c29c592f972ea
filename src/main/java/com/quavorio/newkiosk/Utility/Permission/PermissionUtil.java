/*
 * Checks the three runtime permissions the clock screens need and requests only those still
 * missing, in one system dialog.
 */
package com.quavorio.newkiosk.Utility.Permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavorio.newkiosk.Constants;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Checked in this order; the request lists the missing ones in the same order.
     */
    private static final String[] CAMERA_LOCATION_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true when camera, fine location and storage are all granted. Otherwise asks for the
     * missing ones with request code Constants.REQUEST_PERMISSONS (10000); the answer arrives in
     * the activity's onRequestPermissionsResult, and this returns false.
     */
    public static boolean grantPermissionForCameraLocationStorage(Activity activity) {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : CAMERA_LOCATION_STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        // toArray with an empty array makes a new String array of the right size. A false return
        // does not mean a denial: the caller must wait for the result callback before using the
        // camera, location or storage.
        ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[0]), Constants.REQUEST_PERMISSONS);
        return false;
    }
}
