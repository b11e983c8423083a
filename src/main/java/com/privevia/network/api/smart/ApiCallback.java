package com.privevia.network.api.smart;

/**
 * 接口回调, 在主线程回调.
 * BaseApi/SmartApi.requestAsync: onResult(ApiResult) 之后 onSuccess(data) 或 onFail(code, msg);
 * BaseSmartApi: onResult(String 原始 json) 或 onError(msg)
 */
public abstract class ApiCallback<T> {

    public void onResult(ApiResult<T> result) {
    }

    public void onSuccess(T data) {
    }

    public void onFail(int code, String msg) {
        onError(msg);
    }

    public void onResult(String result) {
    }

    public void onError(String msg) {
    }
}
