/*
 * Keys kept in the app's native library.
 */
package com.privevia.assemble.jni;

import android.content.Context;

public class Native {
    public static native byte[] getThreeDesKey(Context context);
}
