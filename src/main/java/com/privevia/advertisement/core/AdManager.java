package com.privevia.advertisement.core;

import android.view.ViewGroup;

/**
 * 广告抽象接口
 */
public interface AdManager {
    //******************allocateAd setter start**************
    public AdManager setPosition(String adPosition);
    //******************allocateAd setter end **************

    public AdManager setContainer(ViewGroup container);


    //******************common show ad methods start **************
    public void loadSplash(SplashListener splashListener);

    public void loadBanner(int width, int height, BannerListener adListener);

    public void loadRewardVideo(AdSlot adSlot, RewardVideoListener rewardVideoListener);
    //******************common show ad methods end **************

}
