package com.privevia.advertisement.core;

/**
 * 激励视频广告回调
 */
public interface RewardVideoListener {

    void onVideoComplete();//视频播放完毕

    void onFail(String adError);//加载失败

    void onAdClose();//用户关闭了视频播放
}
