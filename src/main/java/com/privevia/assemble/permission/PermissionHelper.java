/*
 * Turns the grant results of a permission request into exactly one of two callbacks. An activity
 * forwards its onRequestPermissionsResult here; handleResult accepts request codes 1 to 8, asks
 * allGranted whether every result was granted, calls onGranted or onDenied, then drops the
 * callback.
 */
package com.privevia.assemble.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.privevia.assemble.permission2.PermissionResultCallback;

public class PermissionHelper {

    private PermissionResultCallback callback;

    public PermissionHelper(Activity activity) {
    }

    public void setCallback(PermissionResultCallback callback) {
        this.callback = callback;
    }

    public void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (this.callback != null) {
                    if (allGranted(grantResults)) {
                        this.callback.onGranted();
                    } else {
                        this.callback.onDenied();
                    }
                    // Clearing the callback makes each callback fire at most once; a later result
                    // that arrives with no callback is ignored.
                    this.callback = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public boolean allGranted(int[] grantResults) {
        int length = grantResults.length;
        // An empty result array counts as denied, so a request the system cancelled never reports
        // success.
        if (length < 1) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // Any value other than PERMISSION_GRANTED in any slot makes the
            // whole check fail.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
