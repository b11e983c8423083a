// Stand-in for the GDT ad SDK's banner listener.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.NoAd;

public interface UnifiedBannerADListener extends NoAd.Receiver {
}
