// Stand-in for the Weibo SDK's share result callback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareFail();
}
