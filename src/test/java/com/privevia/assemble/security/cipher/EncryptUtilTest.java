/*
 * Checks EncryptUtil's AES Base64 encoding against a fixed expected value, and checks that a round
 * trip keeps Chinese text and digits. It also checks that input the key cannot decrypt gives null
 * and throws nothing.
 */
package com.privevia.assemble.security.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptUtilTest {

    @Test
    public void matchesTheServersAesAndRoundTrips() {
        // AES-128/ECB/PKCS5 with the app key, Base64: the value openssl gives for "100.00"
        assertEquals("b5EdUOV+oY6olS8EnTBCyw==", EncryptUtil.encrypt("100.00"));
        assertEquals("手机号13800000000", EncryptUtil.decrypt(EncryptUtil.encrypt("手机号13800000000")));
    }

    @Test
    public void textNotFromTheKeyDecryptsToNull() {
        // Text that is not Base64 gives null instead of an exception.
        assertNull(EncryptUtil.decrypt("not base64 !"));
        // Well-formed Base64 that was not made with the key also gives null.
        assertNull(EncryptUtil.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
