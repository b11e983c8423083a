package com.privevia.assemble.permission;

/**
 * The permission package's name for permission2.PermissionUtil (same static members).
 */
public class PermissionUtil extends com.privevia.assemble.permission2.PermissionUtil {
}
