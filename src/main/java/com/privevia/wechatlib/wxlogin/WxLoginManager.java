/*
 * Lazily creates one shared instance and writes the four token values of an authorisation into the
 * "sp_name_wx_login" preferences through SpUtil, each under its own key.
 */
package com.privevia.wechatlib.wxlogin;

import com.privevia.assemble.util.SpUtil;

/**
 * Keeps the WeChat tokens of the last authorisation.
 */
public class WxLoginManager {

    private static final String SP_NAME = "sp_name_wx_login";
    private static WxLoginManager instance;

    /**
     * synchronized so that two threads arriving first at once cannot each create an instance.
     */
    public static synchronized WxLoginManager getInstance() {
        if (instance == null) {
            instance = new WxLoginManager();
        }
        return instance;
    }

    public void saveToken(String openId, String accessToken, String refreshToken, String scope) {
        SpUtil.putString(SP_NAME, "openid", openId);
        SpUtil.putString(SP_NAME, "access_token", accessToken);
        SpUtil.putString(SP_NAME, "refresh_token", refreshToken);
        SpUtil.putString(SP_NAME, "scope", scope);
    }
}
