/*
 * Receives WeChat responses for this app. On a successful auth response it builds the access-token
 * request from the returned code and the WechatConfig credentials and hands it to WxAuthRequester
 * with the static AuthHandler and message code 1. AuthHandler later parses the result JSON and
 * saves openid, both tokens and scope through WxLoginManager. Separately, every response is
 * reported to the shared WxResultHolder listener by its error code, and the activity then
 * finishes.
 */
package com.taltazo.yijiantuoke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privevia.wechatlib.WechatConfig;
import com.privevia.wechatlib.http.WxAuthRequester;
import com.privevia.wechatlib.callback.WxResultHolder;
import com.privevia.wechatlib.wxlogin.WxLoginManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String logTag = "MicroMsg.WXEntryActivity";

    /**
     * Acts only on what == 1 and expects the token response JSON as a string under "result" in the
     * message data; a missing field makes getString throw JSONException, which is logged, and
     * nothing is saved.
     */
    private static class AuthHandler extends Handler {
        public AuthHandler(WXEntryActivity wxEntryActivity) {
            WeakReference<WXEntryActivity> weakReference = new WeakReference<>(wxEntryActivity);
        }

        /**
         * Assigned one by one while parsing; saveToken runs only after all four are read.
         */
        String openId;
        String accessToken;
        String refreshToken;
        String scope;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                try {
                    JSONObject json = new JSONObject(bundle.getString("result"));
                    openId = json.getString("openid");
                    accessToken = json.getString("access_token");
                    refreshToken = json.getString("refresh_token");
                    scope = json.getString("scope");
                    WxLoginManager.getInstance().saveToken(openId, accessToken,
                            refreshToken, scope);
                } catch (JSONException e) {
                    Log.e(logTag, e.getMessage());
                }
            }
        }
    }

    private IWXAPI wxApi;
    /**
     * Being static, the handler stays reachable after this activity finishes at the end of onResp;
     * each onCreate replaces it.
     */
    private static AuthHandler authHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.appId, false);
        authHandler = new AuthHandler(this);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();

        // Only a successful SendAuth response carries a code to exchange; other types and error
        // codes skip the token request.
        if (type == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                            "appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    WechatConfig.appId, WechatConfig.appSecret, code);
            WxAuthRequester.request(authHandler, url, 1);
        }
        // The listener is told about every response type, not just auth, using the error code
        // alone; e.g. a successful response of any type calls onSuccess, and codes other than
        // these three call nothing.
        WxResultHolder.WxResultListener wxResultListener = WxResultHolder.listener;
        if (wxResultListener != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    wxResultListener.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    wxResultListener.onDenied();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    wxResultListener.onCancel();
                    break;
                default:
            }
        }
        // finish runs for every response, whatever its type or code.
        finish();
    }

}
