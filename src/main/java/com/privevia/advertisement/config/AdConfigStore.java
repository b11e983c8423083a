/*
 * Persists ad settings in the "sp_ad_config" preferences through SpUtil: the server-supplied
 * ad-control switch and the GDT and tt app ids. Reads of a missing key return an empty string.
 */
package com.privevia.advertisement.config;

import com.privevia.assemble.util.SpUtil;

/**
 * 广告配置的本地存储
 */
public class AdConfigStore {
    public static void setAdControl(String value) {
        SpUtil.putString("sp_ad_config", "ad_control", value);
    }

    public static String getGdtAppId() {
        return SpUtil.getString("sp_ad_config", "appid_gdt", "");
    }

    public static void setGdtAppId(String value) {
        SpUtil.putString("sp_ad_config", "appid_gdt", value);
    }

    public static String getTtAppId() {
        return SpUtil.getString("sp_ad_config", "appid_tt", "");
    }

    public static void setTtAppId(String value) {
        SpUtil.putString("sp_ad_config", "appid_tt", value);
    }

    public static void clearAdControl() {
        SpUtil.remove("sp_ad_config", "ad_control");
    }

    public static boolean isAdControlOpen() {
        String openState = SpUtil.getString("sp_ad_config", "ad_control", "");
        // Only the exact string "0" closes ads, so "0" gives false while "", "1" or a cleared key
        // all give true.
        return (!"0".equals(openState));
    }
}
