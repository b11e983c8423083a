package com.privevia.user.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.privevia.assemble.util.ToastUtil;

/**
 * Opens the app market's page of one of the recommended packages.
 */
public class AppMarketHelper {

    private static final AppMarketHelper INSTANCE = new AppMarketHelper();

    private String[] packages = new String[0];

    public static AppMarketHelper getInstance() {
        return INSTANCE;
    }

    public void setPackages(String[] packages) {
        this.packages = packages;
    }

    /**
     * Opens the market page of packages[index], or with skipInstalled of the first package from
     * index on that is not installed here. Does nothing when none is left.
     */
    public void open(Activity activity, int index, boolean skipInstalled) {
        for (int i = index; i < packages.length; i++) {
            if (skipInstalled && isInstalled(activity, packages[i])) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[i]));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show("未找到应用市场");
            }
            return;
        }
    }

    private boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
