/*
 * Ordered header set copied onto an OkHttp Request.Builder. Adding a key again replaces its value
 * but keeps its first position.
 */
package com.privevia.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 公共请求头
 */
public class HttpHeaders {

    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void add(String key, String value) {
        headers.put(key, value);
    }

    void applyTo(Request.Builder builder) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }
}
