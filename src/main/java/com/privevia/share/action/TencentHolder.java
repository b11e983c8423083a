/*
 * Static slot that gives ShareActivity a Tencent instance. It stays null until setTencent runs.
 */
package com.privevia.share.action;

import com.tencent.tauth.Tencent;

public class TencentHolder {

    private static Tencent tencent;

    static Tencent getTencent() {
        return tencent;
    }

    public static void setTencent(Tencent t) {
        tencent = t;
    }
}
