/*
 * Sends a request and passes the undecoded response body to onResult(String), or the error text to
 * onError. Both calls are posted to the main thread, nothing is parsed here, and a failure's
 * status code is dropped.
 */
package com.privevia.network.api.smart;

import com.privevia.network.http.HttpRequest;

/**
 * 把原始 json 交给 ApiCallback.onResult(String) 的接口
 */
public class BaseSmartApi extends SmartApi {

    public void execute(HttpRequest request, final ApiCallback callback) {
        enqueue(request, new BodyCallback() {
            @Override
            public void onBody(final String body) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(body);
                    }
                });
            }

            // Calls onError directly, so ApiCallback's onFail and its default forwarding are never
            // involved on this path.
            @Override
            public void onError(int code, final String msg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(msg);
                    }
                });
            }
        });
    }
}
