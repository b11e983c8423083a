/*
 * Runs the feedback screen against the in-process server. An empty submit is refused, a filled one
 * is stored and closes the screen, and a reply set on the server then shows with an unread dot
 * that clears when replies are opened. Leaving before the submit answers still lets the toast
 * appear, and a logged-out user is told to log in. Each logged-in test registers its own phone
 * first.
 */
package com.privevia.user.feedback;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.user.R;
import com.privevia.user.UserServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * Polls the main looper until the condition holds, then asserts it once more, so the test
     * fails on this condition if the wait returns without it met.
     */
    private static void awaitTrue(Callable<Boolean> c) throws Exception {
        UserServer.await(c);
        assertTrue(c.call());
    }

    @Test
    public void feedbackIsStoredAndTheReplyShowsWithTheUnreadDot() throws Exception {
        server.login("13500000001");
        final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Thread.sleep(600); // taps closer than 500 ms apart, this test's or another's, count as one
        a.findViewById(R.id.btn_submit).performClick();
        // The empty-text toast shows synchronously on the click, before any server call.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feedback)).setText("投屏到电视没有声音");
        Thread.sleep(600);
        a.findViewById(R.id.btn_submit).performClick();
        // The submit's answer comes from another thread, so the screen finishing is polled instead
        // of checked once.
        awaitTrue(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        });
        assertEquals("您的反馈已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        // Puts a reply on feedback 1 directly in the server's account store.
        server.server.accounts.replyFeedback(1, "请打开电视音量");
        final FeedbackActivity b = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final View dot = b.findViewById(R.id.view_unread_dot);
        // A second screen loads the feedback, and the unread dot must appear once the server's
        // answer arrives.
        awaitTrue(new Callable<Boolean>() {
            public Boolean call() { return dot.getVisibility() == View.VISIBLE; }
        });
        b.findViewById(R.id.tv_reply).performClick();
        // Opening the replies must hide the dot as INVISIBLE, not GONE.
        awaitTrue(new Callable<Boolean>() {
            public Boolean call() { return dot.getVisibility() == View.INVISIBLE; }
        });
        RecyclerView list = b.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Measuring and laying out the list is needed before getChildAt returns a row.
        list.layout(0, 0, 1080, 1920);
        // Only the one feedback entry is listed, and it shows the server's reply text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("请打开电视音量", ((TextView) list.getChildAt(0).findViewById(R.id.tv_reply)).getText().toString());
    }

    @Test
    public void leavingBeforeTheSubmitAnswersKeepsTheAppUp() throws Exception {
        server.login("13500000002");
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_feedback)).setText("投屏卡顿");
        Thread.sleep(600);
        c.get().findViewById(R.id.btn_submit).performClick();
        // Destroys the screen right after the tap, before the submit's answer arrives; the toast
        // must still appear and nothing may fail on the late answer.
        c.pause().stop().destroy();
        awaitTrue(() -> "您的反馈已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutTheRepliesSayLoginFirst() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no user saved, the screen toasts on creation and again when the replies are tapped.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_reply).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }
}
