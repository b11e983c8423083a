/*
 * Triple DES (DESede/ECB/PKCS5Padding) with a caller's 24-byte key; ciphertext as Base64.
 */
package com.privevia.assemble.security.des;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no state: the caller owns the key and must pass the same one to encrypt and decrypt.
 */
public class ThreeDesUtil {
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * ECB uses no IV, so the same text and key always produce the same Base64 output.
     */
    public static String encrypt(String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A key of the wrong length makes init fail, and the failure is rethrown as
            // IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text is not Base64 or not encrypted with this key.
     */
    public static String decrypt(String base64, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            // Bad Base64 raises IllegalArgumentException, while a padding mismatch or a bad key
            // raises a GeneralSecurityException; every one of these ends in null.
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
