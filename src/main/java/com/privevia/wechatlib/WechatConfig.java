package com.privevia.wechatlib;

/**
 * The app's WeChat Open Platform registration (placeholders until the app is registered).
 */
public class WechatConfig {

    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static String appId = APP_ID;
    public static String appSecret = APP_SECRET;
}
