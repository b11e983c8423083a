/*
 * Starts H5WebviewActivity the way a caller would, through start, then builds the screen from the
 * intent that call produced and checks that the web view loaded the given URL. An intent without a
 * URL must make the screen finish at once.
 */
package com.privevia.assemble.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.privevia.assemble.R;
import com.privevia.assemble.webview.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5WebviewActivityTest {

    @Test
    public void loadsTheGivenUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5WebviewActivity.start(caller, "http://127.0.0.1/help.html");
        // getNextStartedActivity returns the intent start sent, so the activity runs with exactly
        // the extras start put in.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        H5WebviewActivity activity = Robolectric.buildActivity(H5WebviewActivity.class, intent).setup().get();
        ProgressWebView webView = activity.findViewById(R.id.Z);
        assertEquals("http://127.0.0.1/help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void noUrlFinishes() {
        H5WebviewActivity activity = Robolectric.buildActivity(H5WebviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5WebviewActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
