/*
 * Holds the six order values the server returns as public fields, each mirrored by a getter that
 * returns it unchanged; no value is checked, computed or defaulted here.
 */
package com.privevia.user.payment;

/**
 * A WeChat Pay order as the server prepares it for PayReq.
 */
public class WXPaymentInfo {
    public String appId;
    public String mchId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
