// Stand-in for the GDT ad SDK's splash listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.NoAd;

public interface SplashADListener extends NoAd.Receiver {
}
