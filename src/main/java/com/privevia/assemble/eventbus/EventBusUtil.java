/*
 * Static wrappers around the default greenrobot EventBus instance, used by BaseActivity. The
 * activity itself is the subscriber, so register and unregister must be called in pairs over its
 * lifetime.
 */
package com.privevia.assemble.eventbus;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void register(Activity activity) {
        EventBus.getDefault().register(activity);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void unregister(Activity activity) {
        EventBus.getDefault().unregister(activity);
    }
}
