package com.evderix.jcoplus.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for talk-back and the camera. A check that fails asks the user; the
 * answer comes back to the activity's onRequestPermissionsResult with the request code below
 * (the activities hand it on to EasyPermissions, and their onPermissionsDenied tests these codes).
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_AUDIO = 2;
    public static final int REQUEST_CODE_CAMERA = 3;

    /** True when the microphone may be used; otherwise asks for it and answers false. */
    public static boolean checkAudioPermission(Activity activity) {
        return check(activity, Manifest.permission.RECORD_AUDIO, REQUEST_CODE_AUDIO);
    }

    /** True when the camera may be used; otherwise asks for it and answers false. */
    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
