/*
 * Reads and writes config values as strings in one preferences file, written by AppConfigLoader
 * and read here by isGdtPlatform.
 */
package com.privevia.biz_base.appconfig;

import com.privevia.assemble.util.SpUtil;

public class AppConfigPrefs {

    /**
     * True only when the stored ad_plaform value equals gdt; a missing key yields the empty
     * default and so false.
     */
    public static boolean isGdtPlatform() {
        String platform = AppConfigPrefs.getConfig("ad_plaform");
        if ("gdt".equals(platform)) {
            return true;
        }
        return false;
    }

    private static final String SP_NAME = "sp_app_config";

    public static void putConfig(String key, String value) {
        SpUtil.putString(SP_NAME, key, value);
    }

    public static String getConfig(String key) {
        return SpUtil.getString(SP_NAME, key, "");
    }
}
