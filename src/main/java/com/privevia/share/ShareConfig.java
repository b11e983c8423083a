/*
 * Mutable static settings for the WeChat and Weibo SDKs. ShareActivity reads the Weibo app key,
 * redirect URL and scope when it installs the Weibo SDK, so they must be set before that activity
 * starts.
 */
package com.privevia.share;

public class ShareConfig {

    // 微信相关
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    /**
     * 授权时所用的回调地址
     */
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    /**
     * 新浪微博开放平台申请应用时分配的 App Key
     */
    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    /**
     * 授权范围
     */
    public static String weiboScope = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

}
