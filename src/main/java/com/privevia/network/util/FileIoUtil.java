/*
 * Builds TLS socket factories for HTTPS and reads or writes whole text files as UTF-8.
 * getSslSocketFactory assembles an SSLContext from optional client keys and a trust manager. That
 * trust manager is the caller's own, one built from given server certificates, or the platform
 * default, and it comes back with the factory in an SslParams. readString and writeString each
 * open a stream, do their work and close it through close. I/O failures become an empty string or
 * false rather than exceptions.
 */
package com.privevia.network.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 文件读写和https证书
 */
public class FileIoUtil {

    /**
     * A fixed charset, so reading and writing never depend on the platform's default encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Pairs the socket factory with the trust manager its context was built from, so callers get
     * both together.
     */
    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param trustManager 自定义的信任管理, 为空时用证书或系统默认
     * @param bksFile      客户端证书(双向认证), 可为空
     * @param password     客户端证书密码
     * @param certificates 信任的服务端证书
     */
    public static SslParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password, InputStream[] certificates) {
        try {
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A null password loads the key store with an empty one; the same chars also
                // unlock the private keys in kmf.init.
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                clientStore.load(bksFile, pwd);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, pwd);
                keyManagers = kmf.getKeyManagers();
            }
            if (trustManager == null) {
                KeyStore trustStore = null;
                // With no certificates trustStore stays null, and initialising the factory with
                // null makes it use the system's default trusted roots.
                if (certificates != null && certificates.length > 0) {
                    trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);
                    CertificateFactory factory = CertificateFactory.getInstance("X.509");
                    for (int i = 0; i < certificates.length; i++) {
                        Certificate certificate = factory.generateCertificate(certificates[i]);
                        // Each certificate gets the alias cert0, cert1 and so on by its index, so
                        // entries never overwrite each other; each stream is closed once parsed.
                        trustStore.setCertificateEntry("cert" + i, certificate);
                        certificates[i].close();
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                // If several X509 trust managers come back, the last one found is used.
                for (TrustManager manager : tmf.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SslParams sslParams = new SslParams();
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            // Any failure, from a wrong password to an unreadable certificate, surfaces as one
            // unchecked exception wrapping the cause.
            throw new IllegalStateException(e);
        }
    }

    public static String readString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file, and the loop keeps reading until it is full or the
            // stream ends, since one read may return fewer bytes; only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return new String(data, 0, offset, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static boolean writeString(File file, String content) {
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so the content replaces it rather
            // than being appended.
            out = new FileOutputStream(file);
            out.write(content.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Errors on close are ignored because the method's result has already been decided.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
