package com.privevia.assemble.permission;

import com.privevia.assemble.permission2.PermissionResultCallback;

/**
 * The permission package's name for PermissionResultCallback.
 */
public interface PermissionCallback extends PermissionResultCallback {
}
