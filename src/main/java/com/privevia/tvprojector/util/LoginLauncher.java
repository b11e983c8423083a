package com.privevia.tvprojector.util;

import android.content.Context;

import com.privevia.tvprojector.config.UrlConfig;
import com.privevia.user.login.ui.LoginV3Activity;

public class LoginLauncher {
    public static void launchLogin(Context context) {
        launchLoginWithCallback(context, null);
    }

    /**
     * Sets a static flag on LoginV3Activity, so quick login stays enabled for later launches too.
     */
    public static void launchLoginWithCallback(Context context, LoginV3Activity.LoginListener listener) {
        LoginV3Activity.quickLogin = true;
        LoginV3Activity.start(context, "http://cms.example/content/page?id=266", UrlConfig.homePageUrl, listener);
    }
}
