/*
 * Checks that ThreeDesUtil decrypts only with the key it encrypted with, and gives null for a
 * different key.
 */
package com.privevia.assemble.security.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreeDesUtilTest {

    @Test
    public void roundTripsWithItsKeyOnly() {
        // The key is 24 ASCII characters, so it is 24 bytes long.
        byte[] key = "0123456789abcdefghijklmn".getBytes(StandardCharsets.US_ASCII);
        // JSON text, of the kind a cache would hold.
        String cached = "{\"list\":[1,2,3]}";
        String encrypted = ThreeDesUtil.encrypt(cached, key);
        assertNotEquals(cached, encrypted);
        assertEquals(cached, ThreeDesUtil.decrypt(encrypted, key));
        // This key is also 24 bytes long, but it is a different key, so decryption fails and
        // returns null instead of garbage.
        assertNull(ThreeDesUtil.decrypt(encrypted, "nmlkjihgfedcba9876543210".getBytes(StandardCharsets.US_ASCII)));
    }
}
