/*
 * Turns HTTP calls into decoded callbacks. Every asynchronous path goes through enqueue, whose
 * BodyCallback runs on OkHttp's worker thread; the body is parsed there with fastjson, and the
 * outcome is posted to the main thread through runOnMain. request and requestRaw report success as
 * the decoded object and failure as a message only. requestAsync keeps the envelope and its code.
 * requestSync blocks the calling thread and returns errors inside an ApiResult instead of calling
 * back.
 */
package com.privevia.network.api.smart;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.network.http.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求并把返回的 json 解析成指定类型. 异步请求的回调都在主线程.
 * 失败: 连接失败 code -1, HTTP 错误 code 为状态码, 解析失败 code -2
 */
public class SmartApi {

    /**
     * Negative, so they stay apart from HTTP status codes, which enqueue and requestSync report as
     * the failure code for non-2xx replies.
     */
    static final int CODE_NETWORK_ERROR = -1;
    static final int CODE_PARSE_ERROR = -2;

    /**
     * Internal bridge: onBody gets the text of a 2xx reply and onError a code and message. Both
     * are called on OkHttp's thread, so implementations must switch threads themselves.
     */
    interface BodyCallback {
        void onBody(String body);

        void onError(int code, String msg);
    }

    public <T> void request(String url, TypeReference<T> type, SmartCallback<T> callback) {
        request(HttpRequest.get(url), type, callback);
    }

    public <T> void request(HttpRequest request, final TypeReference<T> type, final SmartCallback<T> callback) {
        enqueue(request, new BodyCallback() {
            @Override
            public void onBody(String body) {
                final T data = parse(body, type);
                // A parse failure goes through this callback's own onError, so it reaches the
                // caller on the main thread as onFail, like a network error. The code -2 is lost
                // because SmartCallback.onFail takes only a message.
                if (data == null) {
                    onError(CODE_PARSE_ERROR, "数据解析失败");
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onError(int code, final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(msg);
                    }
                });
            }
        });
    }

    /**
     * Wraps the RawCallback in a SmartCallback, so parsing and main-thread delivery follow
     * request. Overriding onFail sends every failure to RawCallback.onFail.
     */
    public void requestRaw(HttpRequest request, final TypeReference<JSONObject> type, final RawCallback callback) {
        request(request, type, new SmartCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String reason) {
                callback.onFail(reason);
            }
        });
    }

    public <T> void requestAsync(HttpRequest request, final TypeReference<ApiResult<T>> type, final ApiCallback<T> callback) {
        enqueue(request, new BodyCallback() {
            @Override
            public void onBody(String body) {
                final ApiResult<T> result = parse(body, type);
                if (result == null) {
                    onError(CODE_PARSE_ERROR, "数据解析失败");
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // onResult runs first, then one of onSuccess or onFail. For example,
                        // {"code":3,"msg":"x"} gives onResult, then onFail(3, "x"), so a callback
                        // that overrides only onResult still sees nonzero codes.
                        callback.onResult(result);
                        if (result.isSuccess()) {
                            callback.onSuccess(result.data);
                        } else {
                            callback.onFail(result.code, result.msg);
                        }
                    }
                });
            }

            // Network, HTTP and parse failures skip onResult and arrive only as onFail(code, msg);
            // for example, a 404 gives onFail(404, "HTTP 404").
            @Override
            public void onError(final int code, final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, msg);
                    }
                });
            }
        });
    }

    /**
     * 在当前线程请求, 失败时返回带错误码的 ApiResult
     */
    public <T> ApiResult<T> requestSync(HttpRequest request, TypeReference<ApiResult<T>> type) {
        // Blocks the calling thread until the reply is read, so it belongs off the main thread.
        // response stays null if execute throws, and the finally check covers that case.
        Response response = null;
        try {
            response = request.newCall().execute();
            if (!response.isSuccessful()) {
                return ApiResult.error(response.code(), "HTTP " + response.code());
            }
            ApiResult<T> result = parse(response.body().string(), type);
            // A body that fastjson rejects, or that parses to null, becomes code -2 rather than a
            // null return.
            return result != null ? result : ApiResult.<T>error(CODE_PARSE_ERROR, "数据解析失败");
        } catch (IOException e) {
            return ApiResult.error(CODE_NETWORK_ERROR, e.toString());
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Shared transport: a failure to connect becomes code -1, a non-2xx reply its status code, and
     * a 2xx body is read fully into a string before onBody sees it.
     */
    void enqueue(HttpRequest request, final BodyCallback callback) {
        request.newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CODE_NETWORK_ERROR, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply never reaches onBody; for example, status 500 calls
                    // onError(500, "HTTP 500") and its body is discarded.
                    if (!response.isSuccessful()) {
                        callback.onError(response.code(), "HTTP " + response.code());
                        return;
                    }
                    callback.onBody(response.body().string());
                } catch (IOException e) {
                    callback.onError(CODE_NETWORK_ERROR, e.toString());
                } finally {
                    // Closing in finally releases the response on every branch, including the
                    // early return above.
                    response.close();
                }
            }
        });
    }

    private static <T> T parse(String body, TypeReference<T> type) {
        try {
            // Any RuntimeException from fastjson, such as malformed JSON or a type mismatch,
            // becomes null, which callers treat like a null parse result.
            return JSON.parseObject(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void runOnMain(Runnable runnable) {
        // Always posts, even when already on the main thread, so the callback runs on a later turn
        // of the main looper rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
