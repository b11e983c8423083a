/*
 * Receives the parsed JSON object on success, or a failure message.
 */
package com.privevia.network.api.smart;

import com.alibaba.fastjson.JSONObject;

/**
 * json 对象回调, 在主线程回调
 */
public interface RawCallback {
    void onFail(String errorMsg);

    void onSuccess(JSONObject data);
}
