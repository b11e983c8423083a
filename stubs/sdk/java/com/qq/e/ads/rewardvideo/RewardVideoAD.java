// Stand-in for the GDT ad SDK's reward video ad: answers "no ad".
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, no video is ever loaded; each call ends in onError.
     */
    public void loadAD() {
        NoAd.answer(posId, new NoAd.Receiver() {
            @Override
            public void onNoAD(AdError error) {
                listener.onError(error);
            }
        });
    }
}
