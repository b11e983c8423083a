/*
 * Rebuilds the given URL with every query parameter from HttpClientConfig's shared urlParams
 * appended, and returns it as a string.
 */
package com.privevia.network.http;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 给地址加上公共参数
 */
public class UrlHelper {

    public static String buildUrl(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : HttpClientConfig.getInstance().params.urlParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
