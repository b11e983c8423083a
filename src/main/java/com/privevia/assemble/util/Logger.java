/*
 * Static logging to logcat under one tag, in the levels the callers name.
 */
package com.privevia.assemble.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
