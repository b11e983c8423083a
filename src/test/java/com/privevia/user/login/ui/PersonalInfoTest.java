/*
 * Robolectric tests walk the profile screens against the UserServer rule. PersonalInfoActivity
 * shows the stored user. Clicks on its rows launch PersonalInfoModActivity, while the phone and
 * password editors are built directly. Each save is confirmed first by a toast and then by reading
 * LoginManager or a freshly built screen. The next helper turns the intent an activity just
 * started into a running activity, so the follow-up screen gets the extras its launcher set.
 * awaitToast polls because saves answer asynchronously.
 */
package com.privevia.user.login.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.privevia.user.R;
import com.privevia.user.UserServer;
import com.privevia.user.storage.LoginManager;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalInfoTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * Polls the latest toast until it matches, then asserts again so a wait that ends on another
     * text fails with both strings shown.
     */
    static void awaitToast(final String text) throws Exception {
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * This consumes the queued intent of from, so each launch must be read exactly once; a second
     * call would get a later intent or none.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void notLoggedInSaysLoginFirstAndCloses() {
        // There is no server.login here, so the screen opens with no stored user and closes itself
        // during setup.
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsTheProfileAndEditsNicknameAndSex() throws Exception {
        server.login("13900000001");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("13900000001", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        info.findViewById(R.id.layout_nickname).performClick();
        PersonalInfoModActivity mod = next(info, PersonalInfoModActivity.class);
        ((EditText) mod.findViewById(R.id.et_value)).setText("");
        mod.findViewById(R.id.btn_save).performClick();
        // An empty value is rejected before any request, so its toast is checked without waiting.
        assertEquals("修改内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) mod.findViewById(R.id.et_value)).setText("小明");
        mod.findViewById(R.id.btn_save).performClick();
        awaitToast("修改成功");
        assertTrue(mod.isFinishing());

        info.findViewById(R.id.layout_sex).performClick();
        mod = next(info, PersonalInfoModActivity.class);
        mod.findViewById(R.id.rb_female).performClick();
        mod.findViewById(R.id.btn_save).performClick();
        // The nickname save showed the same text, so the toast is reset first or that earlier
        // toast would end the wait early.
        ShadowToast.reset();
        awaitToast("修改成功");
        // A fresh screen is built so the nickname and sex shown come from what was stored, not
        // from the views of the old screen.
        info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void setsThePhoneWithTheSmsCodeAndCountsDown() throws Exception {
        server.login("13900000002");
        PersonalInfoModPhoneActivity a = Robolectric.buildActivity(PersonalInfoModPhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000009");
        TextView send = a.findViewById(R.id.tv_send_code);
        send.performClick();
        awaitToast("验证码发送成功");
        // Once sending succeeds, the send button's label switches to a countdown.
        assertTrue(send.getText().toString().startsWith("重新获取("));
        ((EditText) a.findViewById(R.id.et_verify_code)).setText(server.server.accounts.smsCode("13900000009"));
        a.findViewById(R.id.btn_save).performClick();
        awaitToast("修改成功");
        assertEquals("13900000009", LoginManager.getCurrentUser().phone);
        // Idling 61 seconds of main-looper time runs the countdown to its end without waiting in
        // real time, after which the original label returns.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void changesThePassword() throws Exception {
        server.login("13900000003");
        PersonalInfoModPassActivity a = Robolectric.buildActivity(PersonalInfoModPassActivity.class).setup().get();
        // The password editor opens prefilled with the current user's phone.
        assertEquals("13900000003", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) a.findViewById(R.id.et_password)).setText("newpass");
        a.findViewById(R.id.btn_save).performClick();
        awaitToast("修改成功");
        // After the save, the stored user's password field is expected to hold the new value.
        assertEquals("newpass", LoginManager.getCurrentUser().password);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsAndUploadsTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        server.login("13900000004");
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A real 640x480 PNG is written so the crop screen has an image it can decode; NATIVE
        // graphics mode gives Bitmap real pixels to compress.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.iv_avatar).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file is fed back as the picker's result, which makes the screen start the
        // crop request that is read next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(info).getNextStartedActivity();
        // setup().visible() shows the crop screen; the wait then retries the crop menu click until
        // the click is handled and the crop screen is finishing.
        final UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().visible().get();
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop) && crop.isFinishing(); }
        });
        // The crop screen's result code and intent are passed back to the profile screen as its
        // activity result, and the test then waits for the stored user to gain a head image.
        shadowOf(info).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return LoginManager.getCurrentUser().headimg != null; }
        });
        assertNotNull(LoginManager.getCurrentUser().headimg);
    }

    @Test
    public void deletesTheAccount() throws Exception {
        server.login("13900000005");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("账号成功注销");
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(info.isFinishing());
    }
}
