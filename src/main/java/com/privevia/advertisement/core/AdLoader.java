/*
 * Picks one ad SDK per load request, the GDT loader or the tt loader (FullScreenVideoAd), and
 * retries once with the other SDK when the first load fails. The choice comes from which positions
 * are set, the backend platform flag and, on Android 6+, whether three runtime permissions are
 * granted. Callers set positions with the chained setters and then call loadBanner,
 * loadRewardVideo or loadSplash; each call first checks the stored ad-control switch, builds a
 * fresh AdManager into the adManager field, and wraps the caller's listener. The static init
 * stores both SDK app ids in memory and in AdConfigStore and starts both SDKs.
 */
package com.privevia.advertisement.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.privevia.advertisement.config.AdConfigStore;
import com.privevia.advertisement.gdt.GdtAdLoader;
import com.privevia.advertisement.tt.FullScreenVideoAd;
import com.privevia.advertisement.tt.TtAdManagerHolder;
import com.privevia.assemble.permission2.PermissionUtil;
import com.privevia.assemble.util.Logger;
import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.qq.e.comm.managers.GDTADManager;

/**
 * desc ：广告加载器，按配置选择广点通或头条广告，加载失败时改用另一方的广告。
 */
public class AdLoader {

    /**
     * Replaced by each load call; a fallback loader is created locally and never stored here.
     */
    private AdManager adManager;
    /**
     * Static copies set by init; the getters fall back to the persisted ids when these are empty,
     * such as in a new process where init has not run.
     */
    private static String ttAppId;
    private static String gdtAppId;
    /**
     * Set only through the setters; a null or empty value rules that SDK out in createAdManager.
     */
    private String ttPosition;
    private String gdtPosition;

    /**
     * Passed to every loader this class creates and used for the permission check.
     */
    private Activity activity;

    public AdLoader(Activity ctx) {
        this.activity = ctx;
    }


    /**
     * Chooses by which positions are non-empty: only GDT set gives GdtAdLoader, only tt set gives
     * FullScreenVideoAd, both set defers to shouldUseGdtAd, and neither set returns null, which
     * each load method handles as having no ad.
     */
    private AdManager createAdManager() {
        Logger.debug("createAdManager mTtAdPosition:" + ttPosition + ",mGdtAdPosition:" + gdtPosition);
        AdManager managerImpl = null;
        if (TextUtils.isEmpty(ttPosition) && !TextUtils.isEmpty(gdtPosition)) {
            managerImpl = new GdtAdLoader(activity);
            Logger.debug("广点通广告2");
        } else if (!TextUtils.isEmpty(ttPosition) && TextUtils.isEmpty(gdtPosition)) {
            managerImpl = new FullScreenVideoAd(activity);
            Logger.debug("头条广告2");
        } else if (!TextUtils.isEmpty(ttPosition) && !TextUtils.isEmpty(gdtPosition)) {
            // e.g. both positions set and the platform flag on, but location not granted on
            // Android 8, gives the tt loader.
            if (shouldUseGdtAd()) {
                managerImpl = new GdtAdLoader(activity);
                Logger.debug("广点通广告");
            } else {
                managerImpl = new FullScreenVideoAd(activity);
                Logger.debug("头条广告");
            }
        }

        return managerImpl;
    }

    /**
     * Returns this so calls chain, e.g. new
     * AdLoader(activity).setTtPosition(tt).setGdtPosition(gdt).loadSplash(container, listener).
     */
    public AdLoader setTtPosition(String ttId) {
        ttPosition = ttId;
        return this;
    }


    public AdLoader setGdtPosition(String gdtId) {
        gdtPosition = gdtId;
        return this;
    }


    /**
     * Prefers the value given to init; a null or empty one falls back to AdConfigStore, whose own
     * default is "".
     */
    public static String getTtAppId() {
        if (TextUtils.isEmpty(ttAppId)) {
            return AdConfigStore.getTtAppId();
        }
        return ttAppId;
    }

    public static String getGdtAppId() {
        if (TextUtils.isEmpty(gdtAppId)) {
            return AdConfigStore.getGdtAppId();
        }
        return gdtAppId;
    }

    /**
     * Both ids are persisted before their SDK is started, so the getters can still answer after
     * the static fields are reset.
     */
    public static void init(Context ctx, String ttAppId, String gdtAppId) {
        AdLoader.ttAppId = ttAppId;
        AdLoader.gdtAppId = gdtAppId;

        AdConfigStore.setGdtAppId(gdtAppId);
        GDTADManager.getInstance().initWith(ctx, AdLoader.gdtAppId);
        // The tt id is stored before TtAdManagerHolder.init, which is passed only the context.
        AdConfigStore.setTtAppId(AdLoader.ttAppId);
        TtAdManagerHolder.init(ctx);
    }

    /**
     * 决策是否使用广点通广告：
     * 后台配置开启广点通广告；在 Android 6+ 上还需已授予
     * 手机识别码、位置、SD卡数据读写权限，否则使用头条广告
     */
    boolean shouldUseGdtAd() {
        boolean useGdt = AppConfigPrefs.isGdtPlatform();
        if (useGdt) {
            // Runtime permissions exist from API 23 (M); below that the platform flag alone
            // decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasPermissions = PermissionUtil.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!hasPermissions) {
                    Logger.debug("广点通广告,但权限未给，头条广告作为兜底方案生效");
                    useGdt = false;
                }
            }
        }
        return useGdt;
    }

    //******************common custom ui methods**************


    public void loadBanner(final ViewGroup container, final int width, final int height) {
        // A closed switch ends the call without any report, since a banner call takes no caller
        // listener.
        if (!AdConfigStore.isAdControlOpen()) {
            Logger.debug("ad control is not open");
            return;
        }
        // Null here means neither position is set.
        adManager = createAdManager();
        if (adManager == null) {
            Logger.debug("mAdManager is null");
            return;
        }
        Logger.debug("loadBanner...");
        // The concrete type decides which position goes to setPosition; both branches chain
        // setPosition and setContainer before loading.
        if (adManager instanceof GdtAdLoader) {
            Logger.debug("loadBanner this is a gdt ad");
            Logger.debug("loadBanner ad position : " + gdtPosition);
            adManager.setPosition(gdtPosition).setContainer(container).loadBanner(width, height, new BannerListener() {
                @Override
                public void onFail(String reason) {
                    Logger.debug("gdt ad load fail : " + reason);
                    Logger.debug("提高广告填充率 加载tt广告 ");
                    FullScreenVideoAd full = new FullScreenVideoAd(activity);
                    full.setAdPosition(ttPosition);
                    full.setAdContainer(container);
                    full.loadBanner(width, height, null);
                }

                @Override
                public void onSuccess() {

                }
            });

        } else if (adManager instanceof FullScreenVideoAd) {
            Logger.debug("loadBanner this is a tt ad");
            Logger.debug("loadBanner ad position : " + ttPosition);
            adManager.setPosition(ttPosition).setContainer(container).loadBanner(width, height, new BannerListener() {
                @Override
                public void onFail(String reason) {
                    Logger.debug("tt ad load fail : " + reason);
                    Logger.debug("提高广告填充率 加载gdt广告 ");
                    GdtAdLoader gdtAdLoader = new GdtAdLoader(activity);
                    gdtAdLoader.setAdPosition(gdtPosition);
                    gdtAdLoader.setAdContainer(container);
                    gdtAdLoader.loadBanner(width, height, null);
                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    /**
     * A closed switch or a missing loader reports onFail at once. Otherwise the first SDK's
     * onVideoComplete and onAdClose pass straight to the caller, while its onFail is not forwarded
     * and instead starts one attempt on the other SDK, whose three callbacks all pass through.
     */
    public void loadRewardVideo(final AdSlot adSlot, final RewardVideoListener listener) {
        if (!AdConfigStore.isAdControlOpen()) {
            Logger.debug("ad control is not open");
            if (listener != null) {
                listener.onFail("ad control is not open");
            }
            return;
        }
        adManager = createAdManager();
        if (adManager == null) {
            Logger.debug("mAdManager is null");
            if (listener != null) {
                listener.onFail("mAdManager is null");
            }
            return;
        }
        Logger.debug("loadRewardVideoAd...");
        if (adManager instanceof GdtAdLoader) {
            Logger.debug("loadRewardVideoAd this is a gdt ad");
            Logger.debug("loadRewardVideoAd ad position : " + gdtPosition);
            // Reward videos take no container; the same AdSlot goes to the first loader and to any
            // fallback.
            adManager.setPosition(gdtPosition).loadRewardVideo(adSlot, new RewardVideoListener() {
                @Override
                public void onFail(String adError) {
                    Logger.debug("gdt ad load fail:" + adError);
                    Logger.debug("提高广告填充率 加载tt广告");
                    FullScreenVideoAd full = new FullScreenVideoAd(activity);
                    full.setAdPosition(ttPosition);
                    // The fallback's callbacks map one to one onto the caller's listener, so its
                    // failure is the one the caller sees.
                    full.loadRewardVideo(adSlot, new RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onFail(String adError) {
                            if (listener != null) {
                                listener.onFail(adError);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }
                    });

                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }

                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }

                }
            });
        } else if (adManager instanceof FullScreenVideoAd) {
            Logger.debug("loadRewardVideoAd this is a tt ad");
            Logger.debug("loadRewardVideoAd ad position : " + ttPosition);
            adManager.setPosition(ttPosition).loadRewardVideo(adSlot, new RewardVideoListener() {
                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }

                }

                @Override
                public void onFail(String adError) {
                    Logger.debug("tt ad load fail:" + adError);
                    Logger.debug("提高广告填充率 加载gdt广告");
                    // Same one-step fallback as the GDT branch, here from tt to GDT with the same
                    // AdSlot.
                    GdtAdLoader gdtAdLoader = new GdtAdLoader(activity);
                    gdtAdLoader.setAdPosition(gdtPosition);
                    gdtAdLoader.loadRewardVideo(adSlot, new RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onFail(String adError) {
                            if (listener != null) {
                                listener.onFail(adError);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }
                    });
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }

                }
            });

        }
    }

    /**
     * loadSplash never calls splashListener.onFail: a closed switch, a missing loader and a failed
     * fallback all end in onFinish, so a caller waiting on onFinish goes on in every case.
     */
    public void loadSplash(final ViewGroup container, final SplashListener splashListener) {
        if (!AdConfigStore.isAdControlOpen()) {
            Logger.debug("ad control is not open");
            if (splashListener != null) {
                splashListener.onFinish();
            }
            return;
        }
        adManager = createAdManager();
        if (adManager == null) {
            Logger.debug("mAdManager is null");
            if (splashListener != null) {
                splashListener.onFinish();
            }
            return;
        }
        Logger.debug("loadSplash...");
        if (adManager instanceof GdtAdLoader) {
            Logger.debug("loadSplash this is a gdt ad");
            Logger.debug("loadSplash ad position : " + gdtPosition);
            // The first SDK's onFinish and onSuccess pass through; only its onFail starts the
            // fallback with the same container.
            adManager.setPosition(gdtPosition).setContainer(container).loadSplash(new SplashListener() {
                @Override
                public void onFail(String reason) {
                    Logger.debug("gdt ad load fail : " + reason);
                    Logger.debug("提高广告填充率 加载tt广告 ");
                    FullScreenVideoAd full = new FullScreenVideoAd(activity);
                    full.setAdPosition(ttPosition);
                    full.setAdContainer(container);
                    full.loadSplash(new SplashListener() {
                        // A second failure is turned into onFinish, which ends the splash flow for
                        // the caller.
                        @Override
                        public void onFail(String reason) {
                            if (splashListener != null) {
                                splashListener.onFinish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (splashListener != null) {
                                splashListener.onFinish();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (splashListener != null) {
                                splashListener.onSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    if (splashListener != null) {
                        splashListener.onFinish();
                    }
                }

                @Override
                public void onSuccess() {
                    if (splashListener != null) {
                        splashListener.onSuccess();
                    }
                }
            });
        } else if (adManager instanceof FullScreenVideoAd) {
            Logger.debug("loadSplash this is a tt ad");
            Logger.debug("loadSplash ad position : " + ttPosition);
            // Same structure with tt tried first and GDT as the fallback.
            adManager.setPosition(ttPosition).setContainer(container).loadSplash(new SplashListener() {
                @Override
                public void onFinish() {
                    if (splashListener != null) {
                        splashListener.onFinish();
                    }
                }

                @Override
                public void onFail(String reason) {
                    Logger.debug("tt ad load fail : " + reason);
                    Logger.debug("提高广告填充率 加载gdt广告 ");
                    GdtAdLoader gdtAdLoader = new GdtAdLoader(activity);
                    gdtAdLoader.setAdPosition(gdtPosition);
                    gdtAdLoader.setAdContainer(container);
                    gdtAdLoader.loadSplash(new SplashListener() {
                        @Override
                        public void onFail(String reason) {
                            // As in the GDT branch, a failed fallback reports onFinish rather than
                            // onFail.
                            if (splashListener != null) {
                                splashListener.onFinish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (splashListener != null) {
                                splashListener.onFinish();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (splashListener != null) {
                                splashListener.onSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    if (splashListener != null) {
                        splashListener.onSuccess();
                    }
                }
            });
        }
    }

}
