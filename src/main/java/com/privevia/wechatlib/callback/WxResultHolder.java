package com.privevia.wechatlib.callback;

/**
 * Where the screen that asked WeChat for something waits for the answer WXEntryActivity receives.
 */
public class WxResultHolder {

    public static WxResultListener listener;

    public interface WxResultListener {
        void onSuccess();

        void onDenied();

        void onCancel();
    }
}
