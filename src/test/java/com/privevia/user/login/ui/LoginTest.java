/*
 * Robolectric tests drive the phone login screen against the UserServer rule. Each test opens
 * LoginV3Activity from a plain host activity, fills its fields and clicks, then checks the latest
 * toast, the user stored by LoginManager and the listener events. The open helper launches the
 * screen through LoginV3Activity.start and builds it from the intent the host queued, so the
 * screen gets the extras that start() put there. Replies arrive later than the click, so
 * awaitToast polls before it asserts.
 */
package com.privevia.user.login.ui;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.privevia.user.R;
import com.privevia.user.UserServer;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.api.domain.UserTokenDO;
import com.privevia.user.storage.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * One list serves every screen opened in a test, so a second open appends to it; the first
     * test expects two successes for that reason.
     */
    private final List<String> events = new ArrayList<>();

    private LoginV3Activity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginV3Activity.start(host, "http://cms.example/content/page?id=266", "http://cms.example/content/page?id=268",
                new LoginV3Activity.LoginListener() {
                    public void onLoginSuccess() { events.add("success"); }
                    public void onCancel() { events.add("cancel"); }
                });
        // getNextStartedActivity takes the intent that start() queued on the host, and building
        // from it hands the screen the two page URLs.
        return Robolectric.buildActivity(LoginV3Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void type(LoginV3Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void awaitToast(final String text) throws Exception {
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
        // The assert after the wait re-checks the toast, so a wait that ends on another text fails
        // here with both strings shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLoginWithPhoneAndPassword() throws Exception {
        LoginV3Activity a = open();
        type(a, R.id.et_phone, "13811112222");
        type(a, R.id.et_password, "secret1");
        a.findViewById(R.id.btn_register).performClick();
        awaitToast("登录成功");
        // The id is kept so the second login, made after clearLoginInfo, can be checked to reach
        // the same server account rather than a new one.
        int id = LoginManager.getCurrentUser().id;
        assertTrue(a.isFinishing());
        LoginManager.clearLoginInfo();

        a = open();
        type(a, R.id.et_phone, "13811112222");
        type(a, R.id.et_password, "secret1");
        // The first round's success toast has the same text, so it is reset or it would end the
        // next wait at once.
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        awaitToast("登录成功");
        assertEquals(id, (int) LoginManager.getCurrentUser().id);
        assertEquals("[success, success]", events.toString());
    }

    @Test
    public void loginWithTheSmsCodeTheServerSent() throws Exception {
        LoginV3Activity a = open();
        a.findViewById(R.id.tv_switch_mode).performClick();
        type(a, R.id.et_phone, "13811113333");
        a.findViewById(R.id.tv_send_code).performClick();
        awaitToast("验证码发送成功");
        // The code is read from the stub server's account store, since the test has no handset to
        // receive it.
        type(a, R.id.et_sms_code, server.server.accounts.smsCode("13811113333"));
        a.findViewById(R.id.btn_login).performClick();
        awaitToast("登录成功");
        assertEquals("13811113333", LoginManager.getCurrentUser().phone);
        assertEquals("the SMS page is remembered", 2, LoginManager.getLoginPage());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // Clearing the stored login right after server.login means the screen opens logged out, so
        // isLoggedIn below starts from false.
        server.login("13811114444");
        LoginManager.clearLoginInfo();
        LoginV3Activity a = open();
        type(a, R.id.et_phone, "13811114444");
        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        awaitToast("手机号或密码错误");
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(a.isFinishing());
        // Backing out of the screen, which is still open, yields the single cancel event.
        a.onBackPressed();
        assertEquals("[cancel]", events.toString());
    }

    @Test
    public void phoneMustHaveElevenDigits() {
        LoginV3Activity a = open();
        type(a, R.id.et_phone, "1381111");
        type(a, R.id.et_password, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        // There is no wait, so the short number's toast must appear during the click itself.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLoginNeedsTheWechatApp() {
        // quickLogin is a static flag, so it is switched back off after the check to keep it from
        // reaching other tests.
        LoginV3Activity.quickLogin = true;
        LoginV3Activity a = open();
        a.findViewById(R.id.btn_wechat_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        LoginV3Activity.quickLogin = false;
    }

    @Test
    public void storedUserKeepsVipAndTokenAndLogoutClearsIt() {
        UserDO user = new UserDO();
        user.id = 7;
        user.vip = 1;
        user.userTokenDO = new UserTokenDO();
        user.userTokenDO.token = "t-1";
        LoginManager.saveUser(user);
        LoginManager.saveHeadPath("/sdcard/a.jpg");
        UserDO back = LoginManager.getCurrentUser();
        assertTrue(back.isVip());
        assertEquals("t-1", back.getToken());
        // The sex reads 1 even though the saved user never set one.
        assertEquals(1, (int) back.getSex());
        LoginManager.clearLoginInfo();
        assertNull(LoginManager.getCurrentUser());
        // After logout the head path reads as an empty string, not null.
        assertEquals("", LoginManager.getHeadPath());
    }
}
