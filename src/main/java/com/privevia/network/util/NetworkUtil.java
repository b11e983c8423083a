/*
 * Reports the active connection as "wifi", "mobile" or "none", or for any other kind the system's
 * type name in lower case, e.g. "ethernet".
 */
package com.privevia.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetworkUtil {

    /**
     * @return "wifi", "mobile", "none", 其它类型时为系统的类型名
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "none", as does a missing
        // connectivity service.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase();
    }
}
