package com.privevia.assemble.permission2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions and requests them through PermissionRequestActivity, which hands the
 * result to the static callback.
 */
public class PermissionUtil {

    public static PermissionResultCallback callback;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Already granted permissions answer at once; otherwise the request runs in
     * PermissionRequestActivity, so any context can ask.
     */
    public static void requestWithCallback(Context context, PermissionResultCallback resultCallback, String... permissions) {
        if (hasPermissions(context, permissions)) {
            resultCallback.onGranted();
            return;
        }
        callback = resultCallback;
        PermissionRequestActivity.requestPermissionsIfNeeded(context, permissions);
    }
}
