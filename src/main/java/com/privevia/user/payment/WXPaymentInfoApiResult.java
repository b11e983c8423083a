package com.privevia.user.payment;

/**
 * Server answer whose data is a WeChat Pay order.
 */
public class WXPaymentInfoApiResult {
    public int code;
    public String msg;
    public WXPaymentInfo data;
}
