package com.privevia.tvprojector.util;

import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.jupnp.model.types.UDN;

public class UdnGenerator {

    /**
     * Same model and manufacturer give the same UDN across installs. The high 64 bits come from
     * the MD5 of MODEL+MANUFACTURER; the low bits are clientName.hashCode() sign-extended to a
     * long.
     */
    public static UDN generateUdn(String clientName) {
        String uniqueString = Build.MODEL + Build.MANUFACTURER;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(uniqueString.getBytes());
            // Signum -1 makes the number negative; longValue keeps only the low 64 bits of the
            // digest.
            BigInteger number = new BigInteger(-1, hash);
            return new UDN(new UUID(number.longValue(), clientName.hashCode()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
