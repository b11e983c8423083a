/*
 * Holds one decoded response envelope. isSuccess treats only code 0 as success, and error builds a
 * result with a code and message but null data.
 */
package com.privevia.network.api.smart;

/**
 * 接口返回的统一结构: {"code":0,"msg":"...","data":...}, code 为 0 表示成功
 */
public class ApiResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    static <T> ApiResult<T> error(int code, String msg) {
        ApiResult<T> result = new ApiResult<>();
        result.code = code;
        result.msg = msg;
        return result;
    }
}
