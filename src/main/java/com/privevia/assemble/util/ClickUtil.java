/*
 * Guards against double taps: a click within 500 ms of the previous one counts as fast.
 */
package com.privevia.assemble.util;

public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
