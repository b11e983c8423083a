// Stand-in for the GDT ad SDK's splash ad: shows nothing and answers "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.NoAd;

public class SplashAD {

    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoAd.answer(posId, listener);
    }
}
