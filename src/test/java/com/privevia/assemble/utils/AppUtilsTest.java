/*
 * Checks that AppUtils.getChannel reads the value "official" for the test application.
 */
package com.privevia.assemble.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    @Test
    public void channelComesFromTheManifest() {
        assertEquals("official", AppUtils.getChannel(RuntimeEnvironment.getApplication()));
    }
}
