package com.cyvolia.b12driver.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Camera permission check and request (the bus-code scanner).
 */
public class PermissionUtils {

    public static boolean hasCameraPermission(Context context) {
        // Check before each camera use; the user can revoke the grant from system settings at any
        // time.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with the given request code.
     */
    public static void requestCameraPermission(Activity activity, int requestCode) {
        // Below Android 6 no dialog appears; the result arrives with the install-time grant.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
