/*
 * Toasts from anywhere: shown with the application context on the main thread.
 */
package com.privevia.assemble.util;

import android.widget.Toast;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.utils.ThreadUtil;

public class ToastUtil {

    /**
     * Posts through ThreadUtil so callers on any thread can show a toast. It uses the application
     * context, so AppContextProvider.init must have run.
     */
    private static void toast(final String msg, final int duration) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextProvider.getContext(), msg, duration).show();
            }
        });
    }

    /**
     * show, showShort, showToast, showMessage, showTip and showWarning all use the short duration;
     * showLong and showError use the long one.
     */
    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showTip(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }
}
