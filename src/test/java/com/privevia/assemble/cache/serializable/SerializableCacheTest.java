/*
 * Round-trips a list through the shared SerializableCache by key. It checks that a missing key
 * reads as absent and null, that put reports success, and that the cache path is a SERIAL_CACHE
 * directory under the app's cache dir, which exists after the write.
 */
package com.privevia.assemble.cache.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privevia.assemble.foreground.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SerializableCacheTest {

    @Test
    public void storesReadsAndReportsEntriesByKey() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        SerializableCache cache = SerializableCache.getInstance();
        assertFalse(cache.contains("history"));
        assertNull(cache.get("history"));

        // An ArrayList is stored because it is Serializable; the value read back compares equal by
        // content, not by identity.
        assertTrue(cache.put("history", new ArrayList<>(Arrays.asList("a", "b"))));
        assertTrue(cache.contains("history"));
        assertEquals(Arrays.asList("a", "b"), cache.get("history"));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SERIAL_CACHE");
        assertEquals(dir.getPath(), cache.getCachePath(RuntimeEnvironment.getApplication()));
        assertTrue(dir.isDirectory());
    }
}
