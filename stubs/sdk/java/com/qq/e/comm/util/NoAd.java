// Stand-in for the GDT ad SDK's answer to every request: no ad, told on the main thread.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;

public class NoAd {

    public static final int NOT_INITIALIZED = 2001;
    public static final int NO_POSITION = 4001;
    public static final int NO_FILL = 5004;

    public interface Receiver {
        void onNoAD(AdError error);
    }

    /**
     * No request reaches an ad server; each call posts an error to the main thread.
     */
    public static void answer(String posId, final Receiver receiver) {
        final AdError error;
        if (!GDTADManager.getInstance().isInitialized()) {
            error = new AdError(NOT_INITIALIZED, "SDK not initialized");
        } else if (TextUtils.isEmpty(posId)) {
            error = new AdError(NO_POSITION, "no position id");
        } else {
            error = new AdError(NO_FILL, "no ad for position " + posId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onNoAD(error);
            }
        });
    }
}
