/*
 * Wraps the runtime permission flow around one shared listener slot. requestPermissions checks
 * each permission and answers at once when none is missing. Otherwise it stores the listener and
 * asks the activity for only the missing ones under a fixed request code.
 * onRequestPermissionsResult, fed by the activity, takes the stored listener and reports either a
 * grant or the permissions still refused.
 */
package com.pelronor.hybird.md.engine.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final int REQUEST_CODE = 10001;
    /**
     * Only one request can be pending: a second request before the answer replaces this listener.
     * The answer clears it, so a repeated result is ignored.
     */
    private static OnPermissionListener mListener;

    /**
     * All granted: onPermissionGranted() at once. Else, where context is an Activity, asks for the
     * missing ones; MDMainActivity hands the result to onRequestPermissionsResult.
     */
    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof Activity) {
            mListener = listener;
            ((Activity) context).requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        OnPermissionListener listener = mListener;
        mListener = null;
        // Example: asked for camera and phone, with results granted and denied, the listener gets
        // onPermissionDenied with only the phone permission.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }
}
