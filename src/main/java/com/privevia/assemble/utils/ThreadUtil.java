/*
 * Runs work on the main thread (now, posted or delayed) or on a background pool.
 */
package com.privevia.assemble.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ThreadUtil instance = new ThreadUtil();
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        return instance;
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        pool.execute(runnable);
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
