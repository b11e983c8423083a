/*
 * Checks that SpUtil stores values separately for each named file, keyed by the file name and the
 * key. It also checks that removing a key or asking for a missing one returns the caller's
 * default.
 */
package com.privevia.assemble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privevia.assemble.foreground.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpUtilTest {

    @Test
    public void keepsValuesPerFileUntilRemoved() {
        // SpUtil is used only after AppContextProvider has been given the application.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        SpUtil.putString("sp_a", "key", "1");
        // The key is the same as in sp_a, but the file is different, so the two values do not
        // overwrite each other.
        SpUtil.putString("sp_b", "key", "2");
        SpUtil.putInt("sp_a", "count", 3);
        assertEquals("1", SpUtil.getString("sp_a", "key", ""));
        assertEquals("2", SpUtil.getString("sp_b", "key", ""));
        assertEquals(3, SpUtil.getInt("sp_a", "count", 0));

        SpUtil.remove("sp_a", "key");
        // After removal the default is returned.
        assertEquals("", SpUtil.getString("sp_a", "key", ""));
        // A key that was never written returns the default true.
        assertTrue(SpUtil.getBoolean("sp_a", "flag", true));
    }
}
