package com.privevia.network.api.smart;

/**
 * 解析后的结果回调, 在主线程回调; 失败时调用 onFail, 默认转给 onError
 */
public abstract class SmartCallback<T> {

    public abstract void onSuccess(T data);

    public void onFail(String reason) {
        onError(reason);
    }

    public void onError(String msg) {
    }
}
