/*
 * Handles the callback activity the WeChat SDK starts after an auth request, and turns a granted
 * login into stored tokens. onCreate and onNewIntent pass the incoming intent to the SDK, which
 * calls onResp. On a successful auth response, onResp sends the returned code to the token
 * endpoint through WxAuthRequester and tells WxResultHolder's listener the outcome, then finishes.
 * The request's reply comes back to the static LoginHandler as message 1, which parses it and
 * passes the token fields to WxLoginManager.
 */
package com.privevia.tvprojector.wxapi;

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


	private static LoginHandler loginHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过WXAPIFactory工厂获取IWXApI的示例
		api = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID, false);

		// Assigned before handleIntent so that onResp, which may run during that call, already has
		// a handler for the token request. It is created on the main thread, so handleMessage runs
		// there.
		loginHandler = new LoginHandler(this);

		try {
			Intent intent = getIntent();
			// Any exception from a malformed intent is only printed, so the activity stays open
			// without having called onResp or finish.
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 新的Intent覆盖原有的Intent
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// onNewIntent runs when an existing instance is reused, so the new intent must be handled
		// here rather than in onCreate.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 调用WxResultHolder通知回调结果
	 */

	@Override
	public void onResp(BaseResp resp) {
		// Only a login (SendAuth) response that the user approved leads to a token request; share
		// and other response types skip straight to the listener and finish.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {//判断是否为登录的回调，且用户已授权
			String code = ((SendAuth.Resp) resp).code;
			// Exchanges the one-time auth code for tokens using the app credentials from
			// WechatConfig.
			String requestUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WechatConfig.APP_ID, WechatConfig.APP_SECRET, code);

			//请求了一个access_token的请求
			WxAuthRequester.request(loginHandler, requestUrl, 1);
		}

		// The listener hears success as soon as any response reports ERR_OK, before the token
		// reply has arrived or been saved. Error codes other than the three handled here notify
		// nobody.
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
			}
        }

		// Runs on every path, so the activity closes once per response, whether or not a listener
		// was set.
		finish();
	}

	private static class LoginHandler extends Handler {

        String openId;
        String accessToken;
        String refreshToken;
        String scope;

		public LoginHandler(WXEntryActivity activity) {
			new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// What value 1 matches the last argument passed to WxAuthRequester.request in onResp.
			if (msg.what == 1) {
				Bundle data = msg.getData();
				try {
					// Expects the reply JSON under the bundle key "result". A missing key or any
					// absent field throws JSONException, which is logged, so saveToken is skipped
					// and fields set before the failure stay filled.
					JSONObject result = new JSONObject(data.getString("result"));
					openId = result.getString("openid");
					accessToken = result.getString("access_token");
					refreshToken = result.getString("refresh_token");
					scope = result.getString("scope");
					// 已获取access_token
					WxLoginManager.getInstance().saveToken(openId, accessToken, refreshToken, scope);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

}
