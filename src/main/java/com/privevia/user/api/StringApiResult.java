package com.privevia.user.api;

/**
 * Server answer whose data is a string (the Alipay order).
 */
public class StringApiResult {
    public int code;
    public String msg;
    public String data;
}
