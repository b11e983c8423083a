/*
 * Sends one GET per call on a shared OkHttpClient and, when the response is successful, posts its
 * body to the caller's Handler as a Message whose what is the caller's code and whose Bundle holds
 * the body under "result".
 */
package com.privevia.wechatlib.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the WeChat OAuth service off the main thread and hands the answer body to a Handler
 * (message "what", data "result").
 */
public class WxAuthRequester {

    private static final String TAG = "WxAuthRequester";
    private static OkHttpClient client = new OkHttpClient();

    public static void request(final Handler handler, String url, final int what) {
        // enqueue runs the call on OkHttp's own threads, so the callbacks below are off the main
        // thread; the Handler is what carries the body back to its Looper's thread.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the handler receives no message.
                Log.e(TAG, "微信授权请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, and a missing body becomes the empty
                // string rather than null.
                String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    Log.e(TAG, "微信授权请求失败：" + response.code());
                    return;
                }
                Message message = handler.obtainMessage(what);
                Bundle data = new Bundle();
                data.putString("result", body);
                message.setData(data);
                handler.sendMessage(message);
            }
        });
    }
}
