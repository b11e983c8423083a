/*
 * Builds one OkHttp request from a URL, a method flag and parameters, and hands it to the shared
 * client through newCall. Each request starts with a copy of the global params from
 * HttpClientConfig and gets the global headers at build time. build then chooses a query string
 * for GET, a form body for POST without files, or multipart when files were added, and caches the
 * result.
 */
package com.privevia.network.http;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次请求: get 的参数拼在地址上, post/create 用表单提交, 带文件时用 multipart
 */
public class HttpRequest {

    private final String url;
    private final boolean isGet;
    private final HttpParams params = new HttpParams();
    private Request request;

    private HttpRequest(String url, boolean isGet) {
        this.url = url;
        this.isGet = isGet;
        // Copied first, so a later addParam with the same key overrides the global value while
        // keeping its place in the order.
        params.urlParams.putAll(HttpClientConfig.getInstance().params.urlParams);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, true);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, false);
    }

    public static HttpRequest create(String url) {
        return post(url);
    }

    public HttpRequest addParam(String key, String value) {
        // null becomes an empty value, so the key is still sent; for example, addParam("q", null)
        // sends q= with nothing after it.
        params.urlParams.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * Adding the same key again replaces both the file and its name. Files are sent only by POST;
     * a GET ignores them.
     */
    public HttpRequest addFile(String key, File file, String fileName) {
        params.files.put(key, file);
        params.fileNames.put(key, fileName);
        return this;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * 构造请求, 之后再加的参数不会发送
     */
    public Request build() {
        // Cached after the first call, so every newCall on this object sends the same Request.
        if (request != null) {
            return request;
        }
        Request.Builder builder = new Request.Builder();
        HttpClientConfig.getInstance().headers.applyTo(builder);
        if (isGet) {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse. Parameters
            // are appended to any query the URL already has.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else if (params.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : params.files.entrySet()) {
                String fileName = params.fileNames.get(entry.getKey());
                // The type is guessed from the file name's extension, e.g. "p.jpg" gives
                // image/jpeg; an unknown extension yields null and falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(fileName);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                // The part reads the file's contents when the body is written, not at this point.
                multipart.addFormDataPart(entry.getKey(), fileName, RequestBody.create(mediaType, entry.getValue()));
            }
            builder.url(url).post(multipart.build());
        }
        request = builder.build();
        return request;
    }

    public Call newCall() {
        // Calls build, so the first newCall fixes the parameters. Each call makes a new OkHttp
        // Call, which can be executed only once.
        return OkHttpClientHolder.getClient().newCall(build());
    }
}
