/*
 * Drives the Mine tab inside a bare FragmentActivity against the UserServer rule's in-process
 * server. One test starts as a guest, goes through the login screen that the avatar opens and
 * waits for the tab to show the new nickname. The other test starts logged in, opens settings and
 * confirms logout through its dialog. Started activities are only recorded on the host's shadow,
 * so each screen is built by hand from that recorded intent.
 */
package com.privevia.tvprojector.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.SettingActivity;
import com.privevia.user.UserServer;
import com.privevia.user.login.ui.LoginV3Activity;
import com.privevia.user.storage.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and its settings screen, in the app as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public UserServer server = new UserServer();

    /**
     * Hosts the fragment in a plain FragmentActivity; commitNow runs the transaction at once, so
     * getView is non-null when this returns.
     */
    private static Mine2Fragment mine() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Mine2Fragment fragment = new Mine2Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reads the username label; callers use it both for the guest check and as the condition they
     * poll on.
     */
    private static String name(Mine2Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void guestTapOpensLoginAndLoginRefreshesMine() throws Exception {
        final Mine2Fragment f = mine();
        assertEquals("游客", name(f));
        f.getView().findViewById(R.id.user_icon).performClick();
        // The avatar tap only records the login intent on the shadow; the login screen is then
        // built from that intent.
        Intent login = shadowOf(f.getActivity()).getNextStartedActivity();
        LoginV3Activity a = Robolectric.buildActivity(LoginV3Activity.class, login).setup().get();
        ((EditText) a.findViewById(com.privevia.user.R.id.et_phone)).setText("13711110000");
        ((EditText) a.findViewById(com.privevia.user.R.id.et_password)).setText("pw1");
        // Submits the phone and password to the in-process server; the answer arrives off the main
        // thread, so the label is polled rather than read at once.
        a.findViewById(com.privevia.user.R.id.btn_register).performClick();
        UserServer.await(new Callable<Boolean>() {
            public Boolean call() { return !"游客".equals(name(f)); }
        });
        assertEquals(String.valueOf(LoginManager.getCurrentUser().getNickname()), name(f));
    }

    @Test
    public void loggedInMineShowsTheNicknameAndSettingsLogsOut() throws Exception {
        // Registers and saves the user before the fragment exists, so the tab shows the nickname
        // from its first layout.
        server.login("13711110001");
        Mine2Fragment f = mine();
        assertEquals(String.valueOf(LoginManager.getCurrentUser().getNickname()), name(f));
        f.getView().findViewById(R.id.ll_settings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_logout_basicset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the latest dialog confirms logout; idling the main looper runs
        // what that click posted before the checks.
        shadowOf(settings.getMainLooper()).idle();
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
