// Stand-in for the Pangle (TT) ad SDK's ad loader: every request answers "no ad" on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    public static final int NOT_INITIALIZED = 40000;
    public static final int NO_CODE_ID = 40004;
    public static final int NO_FILL = 20001;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
    }

    public interface SplashAdListener extends ErrorListener {
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(slot, listener);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noAd(slot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        noAd(slot, listener);
    }

    /**
     * Unlike the real SDK, nothing is fetched: every load ends in onError on the main thread, and
     * loadSplashAd ignores its timeout.
     */
    private void noAd(AdSlot slot, final ErrorListener listener) {
        final int code;
        final String message;
        if (!TTAdSdk.isInitSuccess()) {
            code = NOT_INITIALIZED;
            message = "sdk not initialized";
        } else if (TextUtils.isEmpty(slot.getCodeId())) {
            code = NO_CODE_ID;
            message = "no code id";
        } else {
            code = NO_FILL;
            message = "no ad for code id " + slot.getCodeId();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }
}
