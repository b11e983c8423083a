/*
 * Covers the home screen and the screens it opens. These are the tab host, the connect screen
 * reached from the start-up reminder, pull-to-refresh and the help link on the connect screen, and
 * the exit screen opened by back. Each test gets a fresh LAN fixture and home activity, and
 * tearDown ends the activity before shutting the fixture down. Private fields of the home screen
 * and the controller are read by reflection to check tab index and listener cleanup.
 */
package com.privevia.tvprojector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.base.H5WebviewActivity;
import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.privevia.network.TestServer;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.dlna.TvLanFixture;
import com.privevia.tvprojector.ui.fragment.LocalFragment;
import com.privevia.tvprojector.ui.fragment.Mine2Fragment;
import com.privevia.tvprojector.ui.fragment.SmallVideoFragment;
import com.privevia.tvprojector.ui.fragment.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeProActivityTest {
    private TvLanFixture lan;
    private ActivityController<HomeProActivity> controller;
    private HomeProActivity home;

    @Before
    public void setUp() throws Exception {
        // The fixture must exist before the activity, so the activity's bindService resolves to
        // the fixture's service.
        lan = new TvLanFixture(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HomeProActivity.class).setup();
        home = controller.get();
        // This runs work posted during setup, including the reminder dialog that the reminder test
        // reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // The other tabs page their lists from the server: end them before the next test.
        controller.pause().stop().destroy();
        lan.shutdown();
    }

    @Test
    public void opensOnLocalAndSwitchesTabsByIdAndIndex() throws Exception {
        FragmentTabHost tabs = home.findViewById(R.id.tabHostMain);
        assertEquals("本地投屏", tabs.getCurrentTabTag());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("本地投屏") instanceof LocalFragment);
        // Each tag is paired with its fragment class and the index expected in currentTab. The
        // last entry returns to the local tab and expects 0, so the index is checked on every
        // change and not only the first.
        String[] titles = {"全网投屏", "小视频", "我的", "本地投屏"};
        Class<?>[] fragments = {WebFragment.class, SmallVideoFragment.class, Mine2Fragment.class, LocalFragment.class};
        int[] indexes = {1, 2, 3, 0};
        java.lang.reflect.Field currentTab = HomeProActivity.class.getDeclaredField("currentTab");
        currentTab.setAccessible(true);
        for (int i = 0; i < titles.length; i++) {
            tabs.setCurrentTabByTag(titles[i]);
            // The tab change commits its fragment transaction asynchronously, and the idle lets it
            // finish before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentByTag(titles[i]).getClass());
            assertEquals(indexes[i], currentTab.get(home));
        }
    }

    @Test
    public void reminderLeadsToConnectWhichSelectsTheTv() throws Exception {
        // This is the alert the home screen showed during setup; no other dialog has been opened
        // yet.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ConnectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(33, request.requestCode);

        final ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, request.intent).setup().get();
        final RecyclerView list = connect.findViewById(R.id.recycler_view_devices);
        // The wait needs both an adapter count of 1 and a bound view holder, since the row can be
        // counted before it is laid out.
        TvLanFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // Tapping the row selects the device, sets RESULT_OK and finishes the connect screen. All
        // three are checked below.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_connect_item).performClick();
        assertEquals("客厅电视", DlnaController2.getInstance().getSelectedDevice().getDetails().getFriendlyName());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertTrue(connect.isFinishing());

        // The result is handed back to home by hand, since Robolectric does not route it between
        // separately built activities.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        // This checks that the selection made on the connect screen still holds after home has
        // handled the result.
        assertTrue(DlnaController2.getInstance().hasSelectedDevice());
    }

    @Test
    public void pullToRefreshSearchesAgainAndLeavesTheVolume() throws Exception {
        final ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // The TV is already listed before the refresh, so the test checks that refreshing does not
        // add to it or change it.
        lan.awaitTv();
        connect.onRefresh();
        // The 3000 ms of looper time lets delayed search steps run. The sleep and the second idle
        // collect answers from jUPnP threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The volume stays at its starting value of 50, which shows that re-searching sends no
        // volume command.
        assertEquals(50, lan.tv().getVolume());
        RecyclerView list = connect.findViewById(R.id.recycler_view_devices);
        // The list still holds one row, so a fresh search does not duplicate the TV.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void closedConnectScreenStopsListening() throws Exception {
        // The full lifecycle, up to destroy, has to remove every listener the screen registered.
        Robolectric.buildActivity(ConnectActivity.class).setup().pause().stop().destroy();
        java.lang.reflect.Field listeners = DlnaController2.class.getDeclaredField("deviceListeners");
        listeners.setAccessible(true);
        assertTrue(((java.util.List<?>) listeners.get(DlnaController2.getInstance())).isEmpty());
    }

    @Test
    public void helpLinkOpensTheServedConnectGuide() throws Exception {
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.layout_help).performClick();
        // The help tap starts an H5WebviewActivity whose web_url extra carries the guide address.
        Intent guide = shadowOf(connect).getNextStartedActivity();
        assertEquals(H5WebviewActivity.class.getName(), guide.getComponent().getClassName());
        // https, through the tunnel to the replacement server
        assertTrue(TestServer.fetch(guide.getStringExtra("web_url")).contains("打开电视的投屏（DLNA）功能"));
    }

    @Test
    public void backAsksExitAppActivity() {
        // Back does not finish home directly; it only starts the exit screen.
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        // The same intent is used twice: first to test cancel, then to test exit, on two separate
        // exit screens.
        ExitAppActivity exit = Robolectric.buildActivity(ExitAppActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btn_cancel).performClick();
        assertTrue(exit.isFinishing());
        // Cancel closes only the exit screen, and home stays.
        assertFalse(home.isFinishing());

        exit = Robolectric.buildActivity(ExitAppActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(exit.isFinishing());
        // Exit closes both screens.
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitWithMoreDownOpensTheMarketFirst() {
        // Setting the more_down config to 1 changes what the exit button does.
        AppConfigPrefs.putConfig("more_down", "1");
        home.onBackPressed();
        ExitAppActivity exit = Robolectric.buildActivity(ExitAppActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        exit.findViewById(R.id.btn_exit).performClick();
        // The market intent is started from home, not from the exit screen, so it is read from
        // home's shadow.
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.privevia.tvproject", market.getDataString());
        // Home is not finished yet, because its finish is delayed.
        assertFalse(home.isFinishing());
        // 300 ms of looper time is enough for the delayed finish to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(home.isFinishing());
    }
}
