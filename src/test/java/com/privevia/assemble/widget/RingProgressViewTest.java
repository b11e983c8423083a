/*
 * Checks that setting a new progress on RingProgressView asks for a redraw.
 */
package com.privevia.assemble.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingProgressViewTest {

    @Test
    public void newProgressRedrawsTheRing() {
        // The view is built with no attribute set, as when it is created in code.
        RingProgressView ring = new RingProgressView(RuntimeEnvironment.getApplication(), null);
        // Clears any invalidation left from construction, so only the one from setCurrentProgress
        // can make the check pass.
        shadowOf(ring).clearWasInvalidated();
        ring.setCurrentProgress(80);
        assertTrue(shadowOf(ring).wasInvalidated());
    }
}
