package com.privevia.assemble.permission2;

/**
 * Outcome of a permission request: exactly one of the two methods is called.
 */
public interface PermissionResultCallback {
    void onGranted();

    void onDenied();
}
