/*
 * Robolectric tests run PayActivity against the UserServer rule's stub payment endpoints and
 * record what its static PayCallback reports. The pay helper installs the callback, passes the
 * amount, description, extra and default pay type as intent extras, and builds the screen.
 * tearDown clears both the callback and PayTask.paidForTest, since both are static and would
 * otherwise carry into the next test. Orders are then checked in the stub server's account store,
 * and VIP status on the stored user.
 */
package com.privevia.user.payment.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.privevia.tvprojector.wxapi.WXPayEntryActivity;
import com.privevia.tvprojector.wxapi.WxEntryTest;
import com.privevia.user.R;
import com.privevia.network.TestServer;
import com.privevia.user.UserServer;
import com.privevia.user.storage.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * A copy-on-write list lets TestServer.awaitSize read it while callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        PayTask.paidForTest = false;
        PayActivity.callback = null;
    }

    private PayActivity pay(double money, String des, int payType) {
        PayActivity.callback = new PayActivity.PayCallback() {
            public void onPaySuccess() { events.add("success"); }
            public void onPayFailed(String msg) { events.add("failed " + msg); }
            public void onPayClosed() { events.add("closed"); }
        };
        Intent intent = new Intent().putExtra("key_money", money).putExtra("key_des", des)
                .putExtra("key_extra", "month").putExtra("key_dafault_paytype", payType);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void badExtrasSayParameterErrorAndClose() {
        // A zero amount and an empty description each count as bad extras and close the screen;
        // only the first toast is checked.
        assertTrue(pay(0, "VIP会员", 1).isFinishing());
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(pay(9.9, "", 1).isFinishing());
    }

    @Test
    public void alipayOrderFromTheServerStaysUnpaid() throws Exception {
        server.login("13600000001");
        // paidForTest is left false here, so the Alipay answer ends in a failed callback and the
        // order stays unpaid.
        pay(9.9, "VIP会员", 2).findViewById(R.id.S).performClick();
        TestServer.awaitSize(events, 1);
        assertEquals("[failed 支付失败]", events.toString());
        JSONObject order = server.server.accounts.orders().get(0);
        assertEquals("alipay", order.getString("pay_type"));
        assertEquals("unpaid", order.getString("status"));
        assertFalse(LoginManager.getCurrentUser().isVip());
    }

    @Test
    public void wechatOrderReachesThePayEntryAndACancelIsNoVip() throws Exception {
        server.login("13600000002");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent fromWechat = WxEntryTest.fromWechat(resp, WXPayEntryActivity.class);
        final PayActivity a = pay(19.9, "VIP会员", 1);
        // WeChat's start of the entry above is not PayActivity's: consumed, so the wait is for PayActivity's own
        shadowOf(a).getNextStartedActivityForResult();
        a.findViewById(R.id.S).performClick();
        // The started intent is peeked rather than taken, so the same intent can be passed back as
        // the request in receiveResult below.
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(a).peekNextStartedActivityForResult() != null; }
        });
        Intent entry = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("wx", server.server.accounts.orders().get(0).getString("pay_type"));

        // The entry activity, built from a WeChat-style intent that carries a user-cancel
        // response, sets the result that is relayed to PayActivity and reported as a failure.
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
        shadowOf(a).receiveResult(entry, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        assertEquals("[failed 支付失败]", events.toString());
        assertFalse(LoginManager.getCurrentUser().isVip());
    }

    @Test
    public void aTestSetPaidAnswerMakesTheUserVipAndTheResultScreenCloses() throws Exception {
        server.login("13600000003");
        // This makes PayTask answer as paid; tearDown switches it back.
        PayTask.paidForTest = true;
        PayActivity a = pay(9.9, "VIP会员", 2);
        a.findViewById(R.id.S).performClick();
        TestServer.awaitSize(events, 1);
        assertEquals("[success]", events.toString());
        assertTrue(LoginManager.getCurrentUser().isVip());
        // After success PayActivity starts PayResultActivity, and the click on it reports closed
        // through the same callback.
        Intent started = shadowOf(a).getNextStartedActivity();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started).setup().get();
        result.findViewById(R.id.A).performClick();
        assertEquals("[success, closed]", events.toString());
        assertTrue(result.isFinishing());
    }
}
