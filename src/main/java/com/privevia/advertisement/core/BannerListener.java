/*
 * Reports whether a banner ad loaded or failed, with a reason.
 */
package com.privevia.advertisement.core;

/**
 * banner 广告回调
 */
public interface BannerListener {
    public void onFail(String reason);

    public void onSuccess();
}
