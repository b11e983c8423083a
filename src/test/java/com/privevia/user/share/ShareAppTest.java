/*
 * Robolectric tests of ShareAppActivity against the UserServer rule. The screen loads earnings
 * from the stub server, a dialog takes a withdrawal request, and a second button opens
 * SharePosterActivity. The text helper reads values from both screens, and the stub server's
 * cash-request store shows what was submitted. The logged-out case needs only the toast raised
 * during setup.
 */
package com.privevia.user.share;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privevia.user.R;
import com.privevia.user.UserServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAppTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * Returns the current text of a TextView by id; it is used both to wait for data and to
     * compare the two screens.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void earningsFromTheServerAndAWithdrawal() throws Exception {
        // the server's seed holds two purchases made with this phone's share code
        server.login("13800000000");
        final ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        // This text stays empty until the server's answer is shown, so a non-empty value marks the
        // load as done.
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return text(a, R.id.F0).length() > 0; }
        });
        assertEquals("￥ 11.94", text(a, R.id.F0));
        assertTrue(text(a, R.id.U0).startsWith("30"));
        assertEquals("8.5折", text(a, R.id.T0));
        assertEquals("2", text(a, R.id.V0));

        a.findViewById(R.id.j).performClick();
        final Dialog withdraw = ShadowDialog.getLatestDialog();
        withdraw.findViewById(R.id.k).performClick();
        // Submitting with both fields empty gives the incomplete-info toast and leaves the dialog
        // up for the next attempt.
        assertEquals("信息不完整，请重新填写！", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.n)).setText("pay@example.com");
        ((EditText) withdraw.findViewById(R.id.q)).setText("张三");
        withdraw.findViewById(R.id.k).performClick();
        // The dialog closes once the request succeeds, so the test waits on its closing.
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return !withdraw.isShowing(); }
        });
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        JSONObject cash = server.server.accounts.cashRequests().get(0);
        assertEquals("张三", cash.getString("cash_alipay_name"));
        assertEquals("pay@example.com", cash.getString("cash_alipay_account"));

        // 分享海报 shares the row with 提现, on screen where a finger can reach it
        View posterButton = a.findViewById(R.id.l);
        // getGlobalVisibleRect returns true only when part of the view is on screen, which is
        // checked before the click.
        assertTrue(posterButton.getGlobalVisibleRect(new Rect()));
        posterButton.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SharePosterActivity.class.getName(), started.getComponent().getClassName());
        SharePosterActivity poster = Robolectric.buildActivity(SharePosterActivity.class, started).setup().get();
        // The poster screen must show the same text as this field on the share screen.
        assertEquals(text(a, R.id.S0), text(poster, R.id.u0));
        assertEquals("8.5折", text(poster, R.id.v0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutSaysLoginFirst() {
        Robolectric.buildActivity(ShareAppActivity.class).setup();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }
}
