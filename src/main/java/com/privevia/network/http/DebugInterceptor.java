/*
 * Logs each request's method and URL before it proceeds, then the reply status and elapsed
 * milliseconds, under tag http. The response is returned untouched and its body is not read.
 */
package com.privevia.network.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开发模式下打印请求和响应
 */
public class DebugInterceptor implements Interceptor {

    private static final String TAG = "http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds are truncated to milliseconds; for example, 250,600,000 ns logs 250ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
