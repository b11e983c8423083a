/*
 * Implements AdManager on top of an ad SDK's splash, banner and reward video classes. A caller
 * sets the slot position and the container through the chained setters, then calls one load
 * method. Each load method builds a new SDK object from the stored activity and position and
 * starts it. Only the SDK's failure callbacks are handled: each logs the error code and message
 * and passes the message to the caller's listener.
 */
package com.privevia.advertisement.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.privevia.advertisement.core.AdManager;
import com.privevia.advertisement.core.AdSlot;
import com.privevia.advertisement.core.BannerListener;
import com.privevia.advertisement.core.RewardVideoListener;
import com.privevia.advertisement.core.SplashListener;
import com.privevia.assemble.util.Logger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通广告
 */
public class GdtAdLoader implements AdManager {

    /**
     * Fetch delay handed to the SplashAD constructor, in milliseconds (3000 ms).
     */
    private static final int SPLASH_FETCH_DELAY = 3000;

    private Activity activity;
    private String position;
    private ViewGroup container;

    public GdtAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this, so the position and the container can be set in one chain before a load call.
     */
    @Override
    public AdManager setPosition(String adPosition) {
        setAdPosition(adPosition);
        return this;
    }

    public void setAdPosition(String adPosition) {
        this.position = adPosition;
    }

    @Override
    public AdManager setContainer(ViewGroup container) {
        setAdContainer(container);
        return this;
    }

    public void setAdContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Set the position and the container first: the position names the ad slot, and fetchAndShowIn
     * puts the splash into the container.
     */
    @Override
    public void loadSplash(final SplashListener splashListener) {
        SplashAD splashAD = new SplashAD(activity, position, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                Logger.debug("gdt splash no ad: " + error.getErrorCode() + " " + error.getErrorMsg());
                splashListener.onFail(error.getErrorMsg());
            }
        }, SPLASH_FETCH_DELAY);
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public void loadBanner(int width, int height, final BannerListener adListener) {
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, position, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Logger.debug("gdt banner no ad: " + error.getErrorCode() + " " + error.getErrorMsg());
                // A null banner listener is allowed; the failure is then only logged.
                if (adListener != null) {
                    adListener.onFail(error.getErrorMsg());
                }
            }
        });
        bannerView.loadAD();
    }

    @Override
    public void loadRewardVideo(AdSlot adSlot, final RewardVideoListener rewardVideoListener) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, position, new RewardVideoADListener() {
            @Override
            public void onError(AdError error) {
                Logger.debug("gdt reward video no ad: " + error.getErrorCode() + " " + error.getErrorMsg());
                // The reward listener is called without a null check, so callers must pass one.
                rewardVideoListener.onFail(error.getErrorMsg());
            }
        });
        rewardVideoAD.loadAD();
    }
}
