/*
 * Checks that the manifest's launch intent resolves to the splash screen, that this screen runs
 * under MyApp, and that it inflates the ad container.
 */
package com.privevia.tvprojector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privevia.tvprojector.application.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsSplashUnderMyApp() throws Exception {
        // Leaving out @Config(application = ...) lets Robolectric create the application class
        // named in the manifest, which is what the MyApp check relies on.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.privevia.tvprojector");
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The idle runs work posted during setup before the view lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.privevia.tvprojector.ui.SplashActivity", splash.getClass().getName());
        assertTrue(splash.getApplication() instanceof MyApp);
        // Finding R.id.ll_ad shows that the splash layout was actually inflated into the activity.
        assertNotNull(splash.findViewById(R.id.ll_ad));
    }
}
