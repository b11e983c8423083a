/*
 * Starts the ad SDK with the app id that AdConfigStore returns at the time of the call.
 */
package com.privevia.advertisement.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.privevia.advertisement.config.AdConfigStore;

/**
 * 头条（穿山甲）广告 SDK 初始化
 */
public class TtAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(AdConfigStore.getTtAppId()).build());
    }
}
