/*
 * Message digests as lowercase hex.
 */
package com.privevia.assemble.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public enum HashType {
        MD5
    }

    /**
     * Hashes the UTF-8 bytes of text with the named MessageDigest algorithm, for example "MD5" as
     * in HashType. An unknown algorithm name throws IllegalArgumentException.
     */
    public static String hash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff keeps each byte unsigned so %02x prints exactly two digits; a 16-byte
                // MD5 digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
