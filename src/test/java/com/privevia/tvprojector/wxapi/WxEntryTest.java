/*
 * Checks the two WeChat callback screens by feeding them responses packed the way the WeChat SDK's
 * own sender packs them. The auth entry must finish for every result code, report success, cancel
 * and denial to the static listener in that order, and ask for a token only on success. The pay
 * entry must toast once, return the result code in its result intent and finish. The UserServer
 * rule sets the app context and sends HTTP through its in-process server.
 */
package com.privevia.tvprojector.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.privevia.user.UserServer;
import com.privevia.wechatlib.WechatConfig;
import com.privevia.wechatlib.callback.WxResultHolder;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxEntryTest {

    @Rule
    public UserServer server = new UserServer();

    /** The intent WeChat sends back with a response, built by the SDK's own sender. */
    public static Intent fromWechat(BaseResp resp, Class<?> entry) {
        // MMessageActV2.send starts the target activity on the application, so the intent it built
        // can be read back from the application's shadow.
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // Targets this app's package and the given entry class, so the started intent opens that
        // entry screen.
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + WechatConfig.APP_ID;
        MMessageActV2.send(app, args);
        Intent intent = null;
        // Drains every recorded start and keeps the last one, the start that send just made.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            intent = next;
        }
        // Puts the SDK's token key with its message value on the intent, next to what send packed.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return intent;
    }

    @Test
    public void authResponseAsksForTheTokenAndTellsTheListener() throws Exception {
        final List<String> events = new ArrayList<>();
        // The listener is static, so it is reset to null at the end of the test.
        WxResultHolder.listener = new WxResultHolder.WxResultListener() {
            public void onSuccess() { events.add("success"); }
            public void onDenied() { events.add("denied"); }
            public void onCancel() { events.add("cancel"); }
        };
        // Sends OK, user-cancel and auth-denied in that order, each to a fresh entry activity,
        // which makes the expected event order success, cancel, denied.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        for (int code : codes) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = code;
            resp.code = "code" + code;
            Activity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(resp, WXEntryActivity.class)).setup().get();
            // The entry must finish within setup for every code.
            assertTrue(activity.isFinishing());
        }
        assertEquals("[success, cancel, denied]", events.toString());
        // Only the granted one asks for the token; WeChat's service is not here, so it fails and is logged
        UserServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling stops once one line is logged under the tag; the assertion after it then
                // fails on a second line, which would mean a token request for a non-OK code.
                return ShadowLog.getLogsForTag("WxAuthRequester").size() == 1;
            }
        });
        assertEquals(1, ShadowLog.getLogsForTag("WxAuthRequester").size());
        WxResultHolder.listener = null;
    }

    @Test
    public void payResponseShowsItsTextOnceAndReturnsTheCode() {
        PayResp resp = new PayResp();
        // ERR_USER_CANCEL is -2, the value the result intent must carry back.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(resp, WXPayEntryActivity.class)).setup().get();
        // Exactly one toast, so the text is not shown twice for one response.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        // The activity returns RESULT_OK even for a cancelled payment; the outcome travels in the
        // wx_key_pay_result extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(-2, shadowOf(activity).getResultIntent().getIntExtra("wx_key_pay_result", 0));
        assertTrue(activity.isFinishing());
    }
}
