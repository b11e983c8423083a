/*
 * Builds an OkHttpClient from HttpClientConfig settings and keeps one shared instance in a static
 * field. getClient creates it lazily from the singleton config, and createClient both builds a
 * client and replaces the cached one.
 */
package com.privevia.network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 客户端
 * 
 */
public class OkHttpClientHolder
{
    private static volatile OkHttpClient client;
    
    private static void applyConfig(HttpClientConfig config, OkHttpClient.Builder builder)
    {
        // A null config falls back to the shared singleton.
        if(config == null)
        {
            config = HttpClientConfig.getInstance(); // 用默认值
        }
        
        // 配置超时
        builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
        builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);

        // 配置拦截器
        if(config.debug){builder.addNetworkInterceptor(new DebugInterceptor());}
        // Application interceptors are added in list order.
        if(!config.interceptors.isEmpty()){for (Interceptor interceptor : config.interceptors){builder.addInterceptor(interceptor);}}
        if(!config.networkInterceptors.isEmpty()){for (Interceptor interceptor : config.networkInterceptors){builder.addNetworkInterceptor(interceptor);}}

        // 配置https
        if(config.sslSocketFactory != null && config.trustManager != null)
        {
            builder.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        }
        if(config.hostnameVerifier != null)
        {
            builder.hostnameVerifier(config.hostnameVerifier);
        }
    }
    
    static OkHttpClient getClient()
    {
        // Double-checked locking with the volatile field; settings changed later have no effect
        // until createClient is called again.
        if (client == null)
        {
            synchronized (OkHttpClientHolder.class)
            {
                if (client == null)
                {
                    client = createClient(HttpClientConfig.getInstance());// 配置OKHTTP
                }
            }
        }
        return client;
    }

    static OkHttpClient createClient(HttpClientConfig config){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        applyConfig(config, builder);
        OkHttpClient client = builder.build();
        // Overwrites the cached client, so getClient returns this one afterwards.
        OkHttpClientHolder.client = client;
        return client;
    }

}
