/*
 * Thin entry point: execute only forwards to requestAsync, which calls back on the main thread
 * with the decoded envelope.
 */
package com.privevia.network.api.smart;

import com.alibaba.fastjson.TypeReference;
import com.privevia.network.http.HttpRequest;

/**
 * 返回 ApiResult 的接口
 */
public class BaseApi extends SmartApi {

    public <T> void execute(HttpRequest request, TypeReference<ApiResult<T>> type, ApiCallback<T> callback) {
        requestAsync(request, type, callback);
    }
}
