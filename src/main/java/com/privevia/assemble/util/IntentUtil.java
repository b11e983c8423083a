/*
 * Opens other apps.
 */
package com.privevia.assemble.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    public static void openWeChat(Context context) {
        // The launch intent is null when the package is not installed or has no launcher activity;
        // the user then gets a toast instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtil.show("未安装微信");
            return;
        }
        // NEW_TASK allows the launch from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
