package com.privevia.tvprojector.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.foreground.ForegroundCallbacks;
import com.privevia.biz_base.crash.CrashHandler;
import com.privevia.tvprojector.ui.SplashActivity;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.privacy.PrivacyDialog;
import com.privevia.user.storage.LoginManager;

/**
 * The application: keeps the app context, installs the crash handler and the foreground watcher,
 * and initialises the SDKs once the user has consented to the privacy terms.
 */
public class MyApp extends Application {

    private static final String TT_APP_ID = "5123456";
    private static final String GDT_APP_ID = "1110123456";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppContextProvider.init(context);

        UserDO user = LoginManager.getUser();
        CrashHandler.getInstance().init(context, user == null ? "" : String.valueOf(user.getId()),
                user == null ? "" : user.getPhone());

        ForegroundCallbacks.init(this).addListener(new ForegroundCallbacks.ForegroundListener() {
            private boolean wasInBackground;

            @Override
            public void onBackground(Activity activity) {
                wasInBackground = true;
            }

            @Override
            public void onForeground(Activity activity) {
                // Only a return from the background shows the splash again, not the first start.
                if (wasInBackground) {
                    wasInBackground = false;
                    SplashActivity.start(context);
                }
            }
        });

        if (PrivacyDialog.isPrivacyAgreed()) {
            initSdks();
        }
    }

    /**
     * Initialises the SDKs that must wait for the user's consent.
     */
    public static void initSdks() {
        AdLoader.init(context, TT_APP_ID, GDT_APP_ID);
        LelinkSourceSDK.getInstance().init(context);
    }
}
