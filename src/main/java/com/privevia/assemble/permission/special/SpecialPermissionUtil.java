package com.privevia.assemble.permission.special;

/**
 * The special package's name for setting.SpecialPermissionUtil (same static members).
 */
public class SpecialPermissionUtil extends com.privevia.assemble.permission.setting.SpecialPermissionUtil {
}
