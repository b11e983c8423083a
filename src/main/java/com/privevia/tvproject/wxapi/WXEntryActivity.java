/*
 * Receives WeChat SDK responses for this app and, after a successful login authorization, trades
 * the returned code for tokens. onCreate and onNewIntent hand each intent to IWXAPI, which calls
 * onResp. onResp starts the token request, reports the result to the listener in WxResultHolder
 * and finishes. A static AuthHandler parses the token reply and passes the tokens to
 * WxLoginManager.
 */
package com.privevia.tvproject.wxapi;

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

    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;

    /**
     * Replaced on every onCreate, so the token request gets whichever instance is current when
     * onResp runs. It is created on the main thread, so its messages are handled there.
     */
    private static AuthHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WechatConfig.appId, false);
        handler = new AuthHandler(this);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // SendAuth response; a code comes only when the user agreed
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp r = (SendAuth.Resp) resp;
            String code = r.code;
            // 用 code 换取 access_token
            String get_access_token = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WechatConfig.appId, WechatConfig.appSecret, code);
            // The 1 passed here matches the message what value that AuthHandler.handleMessage acts
            // on.
            WxAuthRequester.request(handler, get_access_token, 1);
        }

        // The listener is told about every response type, so a non-login response with ERR_OK also
        // reaches onSuccess. Error codes not listed below are ignored.
        WxResultHolder.WxResultListener listener = WxResultHolder.listener;
        if (listener != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    listener.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    listener.onDenied();
                    break;
                default:
                    break;
            }
        }
        // finish does not wait for the token request, because the reply goes to the static handler
        // and not to this activity.
        finish();
    }

    private static class AuthHandler extends Handler {

        /**
         * The last parsed token values stay on the handler until a later reply overwrites them.
         */
        String openId;
        String accessToken;
        String refreshToken;
        String scope;

        public AuthHandler(WXEntryActivity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                try {
                    // Each getString throws JSONException for a missing key. A reply that lacks
                    // scope therefore updates the earlier fields but skips saveToken.
                    JSONObject jsonObject = new JSONObject(bundle.getString("result"));
                    openId = jsonObject.getString("openid");
                    accessToken = jsonObject.getString("access_token");
                    refreshToken = jsonObject.getString("refresh_token");
                    scope = jsonObject.getString("scope");
                    WxLoginManager.getInstance().saveToken(openId, accessToken, refreshToken, scope);
                } catch (JSONException e) {
                    // Logs only the parse error message, and the tokens are not saved.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
