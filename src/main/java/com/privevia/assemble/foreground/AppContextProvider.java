/*
 * Holds the application context for code that has no Context of its own (API classes, caches,
 * static helpers). The Application calls init once in onCreate.
 */
package com.privevia.assemble.foreground;

import android.content.Context;

public class AppContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
