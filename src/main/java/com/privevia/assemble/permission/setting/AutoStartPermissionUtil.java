package com.privevia.assemble.permission.setting;

import android.content.Context;

/**
 * Auto start has no common settings screen; the app's details page holds it on most phones.
 */
public class AutoStartPermissionUtil {

    public static void openAutoStartSetting(Context context) {
        SpecialPermissionUtil.openAppDetails(context);
    }
}
