/*
 * Implements AdManager with a second ad SDK. The constructor creates the SDK's native loader once
 * for each instance. Position and container are set through chained setters. Each load method
 * turns the position into an SDK slot through buildSlot and asks the loader for a splash, banner
 * express or full-screen video ad. Only the SDK's error callbacks are handled: they log the code
 * and message and forward the message to the caller's listener.
 */
package com.privevia.advertisement.tt;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.privevia.advertisement.core.AdManager;
import com.privevia.advertisement.core.AdSlot;
import com.privevia.advertisement.core.BannerListener;
import com.privevia.advertisement.core.RewardVideoListener;
import com.privevia.advertisement.core.SplashListener;
import com.privevia.assemble.util.Logger;

/**
 * 头条（穿山甲）广告
 */
public class FullScreenVideoAd implements AdManager {

    /**
     * Timeout passed to loadSplashAd, in milliseconds.
     */
    private static final int SPLASH_TIMEOUT = 3000;

    private Activity activity;
    private String adPosition;
    private ViewGroup adContainer;
    private TTAdNative adNative;

    public FullScreenVideoAd(Activity activity) {
        this.activity = activity;
        // The loader is bound to this activity for every load made through this instance.
        this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public AdManager setPosition(String adPosition) {
        setAdPosition(adPosition);
        return this;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    @Override
    public AdManager setContainer(ViewGroup container) {
        setAdContainer(container);
        return this;
    }

    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }

    /**
     * Maps the position string to the SDK slot's code id and sets the requested express view size.
     * The SDK's AdSlot is written out in full because the app's own AdSlot type is imported under
     * the same simple name.
     */
    private com.bytedance.sdk.openadsdk.AdSlot buildSlot(int width, int height) {
        return new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(adPosition)
                .setExpressViewAcceptedSize(width, height)
                .build();
    }

    @Override
    public void loadSplash(final SplashListener splashListener) {
        // The splash always asks for a fixed 1080 by 1920 size, whatever the container's size.
        adNative.loadSplashAd(buildSlot(1080, 1920), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("tt splash no ad: " + code + " " + message);
                splashListener.onFail(message);
            }
        }, SPLASH_TIMEOUT);
    }

    @Override
    public void loadBanner(int width, int height, final BannerListener adListener) {
        adNative.loadBannerExpressAd(buildSlot(width, height), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("tt banner no ad: " + code + " " + message);
                // A null banner listener is allowed; the error is then only logged.
                if (adListener != null) {
                    adListener.onFail(message);
                }
            }
        });
    }

    @Override
    public void loadRewardVideo(AdSlot adSlot, final RewardVideoListener rewardVideoListener) {
        // Served as a full-screen video with the same fixed 1080 by 1920 size as the splash.
        adNative.loadFullScreenVideoAd(buildSlot(1080, 1920), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("tt full screen video no ad: " + code + " " + message);
                // Called without a null check, so callers must pass a listener.
                rewardVideoListener.onFail(message);
            }
        });
    }
}
