/*
 * dp to pixel conversion.
 */
package com.privevia.assemble.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * Uses the system resources, so no context is needed. Adding 0.5 rounds the result: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding, using the given context's display metrics.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
