// Stand-in for the GDT (Tencent) ad SDK's manager: keeps the app id; there is no ad network here.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context context;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context ctx, String appId) {
        if (ctx == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        this.context = ctx.getApplicationContext();
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public String getAppId() {
        return appId;
    }
}
