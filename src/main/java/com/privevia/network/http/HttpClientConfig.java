/*
 * Holds one shared set of HTTP client settings: timeouts, debug flag, interceptors and TLS trust
 * and hostname checks. Each setter returns the same instance so calls can be chained.
 * OkHttpClientHolder reads the package-private fields when it builds a client, so settings must be
 * made before the client is first created, or createClient must be called again afterwards.
 */
package com.privevia.network.http;

import android.content.Context;

import com.privevia.network.util.FileIoUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.internal.tls.OkHostnameVerifier;

public class HttpClientConfig
{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile HttpClientConfig instance;

    public Context context;

    /**
     * All three timeouts are in seconds; OkHttpClientHolder applies them with TimeUnit.SECONDS.
     */
    int connectTimeout = 10; // 连接超时秒数
    int readTimeout = 10; // 读超时
    int writeTimeout = 10; // 写超时
    public boolean debug; // 是否开发模式

    HttpHeaders headers = new HttpHeaders(); // 构造Headers
    HttpParams params = new HttpParams();

    List<Interceptor> interceptors = new ArrayList<>();
    List<Interceptor> networkInterceptors = new ArrayList<>();

    // https配置
    SSLSocketFactory sslSocketFactory;
    /**
     * Set together with sslSocketFactory; the client builder uses them only when both are
     * non-null.
     */
    X509TrustManager trustManager;
    HostnameVerifier hostnameVerifier;

    private HttpClientConfig(){}

    public static HttpClientConfig getInstance()
    {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads from each creating one.
        if(instance == null){
            synchronized (HttpClientConfig.class){
                if(instance == null){
                    instance = new HttpClientConfig();
                }
            }
        }
        return instance;
    }

    public HttpClientConfig addHeader(String key, String value){
        headers.add(key, value);
        return this;
    }

    public HttpClientConfig addInterceptor(Interceptor interceptor)
    {
        // Interceptors are added in call order and later handed to the builder in that order.
        interceptors.add(interceptor);
        return this;
    }

    public HttpClientConfig setSslCertificates(InputStream bksFile, String password, InputStream... certificates)
    {
        // Each call replaces any earlier factory and trust manager; bksFile and password may be
        // null when only trusted certificates are given.
        FileIoUtil.SslParams sslParams = FileIoUtil.getSslSocketFactory(null, bksFile, password, certificates);
        this.sslSocketFactory = sslParams.sslSocketFactory;
        this.trustManager = sslParams.trustManager;
        return this;
    }

    public HttpClientConfig setCertificates(InputStream... certificates)
    {
        // Passes no keystore or password, so only the given certificates feed the trust setup.
        setSslCertificates(null, null, certificates);
        return this;
    }

    public HttpClientConfig setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpClientConfig setDebug(boolean debug)
    {
        this.debug = debug;
        return this;
    }

    /**
     * Despite its name, the verifier installed here still checks the hostname against the
     * certificate.
     */
    public HttpClientConfig setTrustAllHostnames(){
        setHostnameVerifier(new TrustAllHostnameVerifier());
        return this;
    }

    public HttpClientConfig setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public HttpClientConfig setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpClientConfig setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public HttpClientConfig setWriteTimeout(int writeTimeout)
    {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * An inner (non-static) class, so each instance keeps a reference to its HttpClientConfig.
     */
    class TrustAllHostnameVerifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession sslSession)
        {
            // 仍按证书校验主机名，与OkHttp默认一致
            return OkHostnameVerifier.INSTANCE.verify(hostname, sslSession);
        }
    }
}
