/*
 * Splash ad callbacks: finished, shown successfully, or failed with reason.
 */
package com.privevia.advertisement.core;

public interface SplashListener {
    void onFinish();

    void onSuccess();

    void onFail(String reason);
}
