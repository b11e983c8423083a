// Stand-in for the Pangle (TT) ad SDK's entry point: keeps the config; there is no ad network here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getAppId())) {
            config = adConfig;
        }
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
