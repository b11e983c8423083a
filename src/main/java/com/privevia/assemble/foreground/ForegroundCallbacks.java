/*
 * Tracks whether any activity of the app is started, using one lifecycle callback registered on
 * the Application that counts onActivityStarted and onActivityStopped calls. When the count rises
 * from zero it sets the static foreground flag and calls onForeground on each listener; when it
 * falls back to zero it clears the flag and calls onBackground. getInstance, getInstanceOrThrow
 * and init all create and register the single shared instance on first use. Listener exceptions
 * are caught and logged, so one failing listener doesn't stop the rest from being notified.
 */
package com.privevia.assemble.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.privevia.assemble.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The flag is static, so isInBackground reads the same state no matter which reference is
     * used; it starts as false, which reports background until the first start.
     */
    private static boolean inForeground = false;
    private static ForegroundCallbacks instance = null;
    // Number of started activities; the app is in the foreground while it is above zero.
    protected int activityCount;

    public interface ForegroundListener {
        void onBackground(Activity activity);

        void onForeground(Activity activity);
    }

    public static ForegroundCallbacks getInstance(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public static ForegroundCallbacks getInstanceOrThrow(Context context) {
        if (instance != null) {
            return instance;
        }
        // If the context's application context is not an Application, there is nothing to register
        // on, so this throws IllegalStateException.
        Context application = context.getApplicationContext();
        if (application instanceof Application) {
            return init((Application) application);
        }
        throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
    }

    public static ForegroundCallbacks init(Application application) {
        // The null check keeps a second call from registering a second set of callbacks, which
        // would count every start and stop twice.
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * CopyOnWriteArrayList lets a listener add another listener while listeners are being
     * notified; the running loop keeps the snapshot it started with.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public boolean isInBackground() {
        return !inForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: the first activity starts with the count at 0, so listeners get onForeground
        // and the count becomes 1. A second activity starting sees 1 and only raises the count to
        // 2. A negative count is reset to 0 first.
        if (this.activityCount <= 0) {
            this.activityCount = 0;
            inForeground = true;
            Iterator<ForegroundListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                try {
                    iterator.next().onForeground(activity);
                    Logger.debug("切到前台了");
                } catch (Exception e) {
                    Logger.debug("Listener threw exception!:" + e.toString());
                }
            }
        }
        this.activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android starts the next activity before it stops the old one, so switching between two
        // activities takes the count 1 → 2 → 1 and fires nothing. Stopping the last activity takes
        // it to 0 and fires onBackground. Clamping at 0 stops an extra stop call from driving the
        // count negative.
        this.activityCount--;
        if (this.activityCount <= 0) {
            this.activityCount = 0;
            inForeground = false;
            Iterator<ForegroundListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                try {
                    iterator.next().onBackground(activity);
                    Logger.debug("切到后台了");
                } catch (Exception e) {
                    Logger.debug("Listener threw exception!:" + e.toString());
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
