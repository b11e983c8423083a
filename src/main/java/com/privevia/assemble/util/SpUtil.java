/*
 * SharedPreferences by file name: every call names the preferences file, then the key.
 */
package com.privevia.assemble.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privevia.assemble.foreground.AppContextProvider;

/**
 * Every call gets the preferences file through AppContextProvider. AppContextProvider.init must
 * run first; otherwise getContext returns null and the call throws.
 */
public class SpUtil {

    /**
     * MODE_PRIVATE limits the file to this app. The platform caches preferences by file name, so
     * repeated lookups return the same object.
     */
    private static SharedPreferences sp(String file) {
        return AppContextProvider.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a later get in the
        // same process already sees the value.
        sp(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        // Returns def when the key is absent. A key stored with another type makes the typed
        // getter throw ClassCastException.
        return sp(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static void remove(String file, String key) {
        sp(file).edit().remove(key).apply();
    }
}
