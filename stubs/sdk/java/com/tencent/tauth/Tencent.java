// Stand-in for the QQ SDK (obfuscated names b/c/d): QQ is not installed here, and every share says so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    /** Share to QQ. */
    public void c(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Share to QZone. */
    public void d(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Releases the session. */
    public void b() {
    }

    /** No QQ app ever answers here, so no result is handled. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private void notInstalled(IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", null));
    }
}
