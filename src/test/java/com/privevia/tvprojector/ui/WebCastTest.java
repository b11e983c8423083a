/*
 * Exercises the web tab, its in-app browser, the small-video page and the bookmark pages under
 * Robolectric, with TvOnLan supplying a TV on the local network that tests can connect to and
 * inspect. setUp builds a fresh TvOnLan and empties WebFragment's static playHistory and
 * recentItems, because those lists outlive a single test; tearDown closes the LAN. Browser tests
 * push resource URLs straight into the WebView's client through onLoadResource and then check
 * which are offered for casting. Casting tests read back the URI, transport state and volume the
 * TV ended up with.
 */
package com.privevia.tvprojector.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.network.TestServer;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.TvOnLan;
import com.privevia.tvprojector.ui.fragment.WebFragment;
import com.privevia.tvprojector.ui.fragment.WebSiteFragment;

import org.fourthline.cling.android.StandInTv;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.support.model.TransportState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebCastTest {
    /**
     * The video URL used by the cast tests; the TV's URI and playHistory are compared with it
     * exactly.
     */
    private static final String VIDEO = "http://appdata.example/AppData/CallerShow/data/xiaojiejie/00000000-0000-0000-0000-00005eed0001.mp4";
    private TvOnLan lan;

    @Before
    public void setUp() throws Exception {
        lan = new TvOnLan();
        // Both lists are static, so clearing them keeps one test's searches and casts from showing
        // up in the next.
        WebFragment.playHistory.clear();
        WebFragment.recentItems.clear();
    }

    @After
    public void tearDown() throws Exception {
        lan.close();
    }

    /**
     * Hosts a WebFragment in a bare FragmentActivity; commitNow attaches it synchronously, and
     * TvOnLan.idle lets pending work settle before views are read.
     */
    private static FragmentActivity webTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebFragment()).commitNow();
        TvOnLan.idle();
        return host;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchOpensBrowserAndRecentWordsFillThreeSlots() {
        FragmentActivity host = webTab();
        // Four searches into three recent slots: newest first gives 鸟, 鱼, 狗, and 猫, the oldest,
        // drops out.
        for (String word : new String[]{"猫", "狗", "鱼", "鸟"}) {
            ((EditText) host.findViewById(R.id.edit_search)).setText(word);
            host.findViewById(R.id.ib_search).performClick();
            // Each search starts WebSearchActivity with the typed word in extra_words.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(WebSearchActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(word, started.getStringExtra("extra_words"));
        }
        assertEquals("鸟", text(host, R.id.tv_recent1));
        assertEquals("鱼", text(host, R.id.tv_recent2));
        assertEquals("狗", text(host, R.id.tv_recent3));
    }

    /**
     * Launches WebSearchActivity with one string extra, then advances the main looper by one
     * second so work posted with a delay has run before the WebView is read.
     */
    private static WebSearchActivity browser(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class).putExtra(extra, value);
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static WebView webView(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void browserOffersEachFoundVideoOnceAndCastsIt() throws Exception {
        StandInTv tv = lan.connect();
        WebSearchActivity activity = browser("extra_words", "猫");
        WebView web = webView(activity, R.id.webView);
        // A word search loads Baidu with the word percent-encoded as UTF-8 in the word parameter.
        assertEquals("http://www.baidu.com/s?word=%E7%8C%AB", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Worked input: VIDEO twice, a stylesheet and an MKV with a query string; the list must
        // end with two entries, VIDEO once and the MKV, with the stylesheet left out.
        for (String url : new String[]{VIDEO, VIDEO, "http://v.example/site.css", "http://v.example/b.MKV?t=1"}) {
            client.onLoadResource(web, url);
        }
        ((View) web.getParent()).findViewById(R.id.btn_play).performClick();
        RecyclerView list = activity.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only on layout, so measure and layout must run before
        // findViewHolderForAdapterPosition can return row 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Row 1 holds VIDEO, the earlier find, so the later MKV sits at row 0; tapping this row's
        // btn_delete casts VIDEO and records it in playHistory.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(VIDEO, tv.getUri());
        assertTrue(WebFragment.playHistory.contains(VIDEO));
    }

    @Test
    public void historyReplaysAndTransportReachesTv() throws Exception {
        // Connects before the tab is built so its controls act on this TV.
        StandInTv tv = lan.connect();
        // Seeding playHistory before webTab makes the history list show VIDEO at position 0.
        WebFragment.playHistory.add(VIDEO);
        FragmentActivity host = webTab();
        RecyclerView history = host.findViewById(R.id.rv_history);
        // Tapping ib_delete on the history row casts its URL again.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_delete).performClick();
        assertEquals(VIDEO, tv.getUri());
        host.findViewById(R.id.ib_pause).performClick();
        assertEquals(TransportState.PAUSED_PLAYBACK, tv.getState());
        host.findViewById(R.id.ib_up).performClick();
        // A single ib_up tap is expected to leave the TV at volume 55.
        assertEquals(55, tv.getVolume());
        host.findViewById(R.id.ib_stop).performClick();
        assertEquals(TransportState.STOPPED, tv.getState());
    }

    @Test
    public void transportWarnsWithoutDevice() {
        // No lan.connect here, so the transport buttons have no device and only show a toast.
        FragmentActivity host = webTab();
        host.findViewById(R.id.ib_stop).performClick();
        assertEquals("还未连接设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressBarAddsHttpToBareHost() {
        WebSearchActivity activity = browser("extra_url", "http://cms.example/content/page?id=301");
        ((EditText) activity.findViewById(R.id.et_search)).setText("cms.example/content/page?id=302");
        activity.findViewById(R.id.tv_go).performClick();
        assertEquals("http://cms.example/content/page?id=302", shadowOf(webView(activity, R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void smallVideoPageKeepsNewestThreeMp4() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoWebActivity.class).putExtra("extra_url", "http://cms.example/content/page?id=302");
        SmallVideoWebActivity activity = Robolectric.buildActivity(SmallVideoWebActivity.class, intent).setup().get();
        WebView web = webView(activity, R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Worked input: the distinct mp4 URLs arrive in the order 1, 2, 5, 6, because the repeated
        // 1.mp4 adds nothing and neither 3.mp4?t=1 nor 4.mkv is kept; the newest three, newest
        // first, are 6, 5, 2.
        for (String url : new String[]{"http://v.example/1.mp4", "http://v.example/2.mp4", "http://v.example/1.mp4", "http://v.example/3.mp4?t=1", "http://v.example/4.mkv", "http://v.example/5.mp4", "http://v.example/6.mp4"}) {
            client.onLoadResource(web, url);
        }
        // The cast button is tapped after all resources have loaded, so foundUrls holds the final
        // list and the overlay shows it.
        activity.findViewById(R.id.btn_screen_cast).performClick();
        assertEquals(java.util.Arrays.asList("http://v.example/6.mp4", "http://v.example/5.mp4", "http://v.example/2.mp4"), activity.foundUrls);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void bookmarksListServerGroupsAndSiteOpensBrowser() throws Exception {
        WebSiteActivity activity = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
        final RecyclerView groups = activity.findViewById(R.id.websiteRecyclerView);
        // The groups arrive over the network, so the test polls until the adapter has any rows
        // before checking for exactly three.
        TvOnLan.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(3, groups.getAdapter().getItemCount());
        View first = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("视频", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
        // The first group's tableView holds rows of site views; the first child of its first row
        // is the first site.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) first.findViewById(R.id.tableView)).getChildAt(0);
        row.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), started.getComponent().getClassName());
        // A site opens WebSearchActivity with its address in extra_url rather than in extra_words.
        assertEquals("http://cms.example/content/page?id=301", started.getStringExtra("extra_url"));
    }


    @Test
    public void bookmarksHideWhenServerSaysInvisible() throws Exception {
        // A TestServer answering the bookmark JSON with visiable "0" and an empty list; it is
        // stopped in finally so it cannot answer for later tests.
        TestServer hidden = new TestServer().on("appdata.example/AppData/Matrix/bookmark/website.json", 200,
                "{\"code\":0,\"data\":{\"visiable\":\"0\",\"list\":[]}}");
        try {
            WebSiteActivity activity = Robolectric.buildActivity(WebSiteActivity.class).setup().get();
            final View sites = activity.findViewById(R.id.web_site_view);
            // Polls because the visibility changes only after the response has been handled.
            TvOnLan.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return sites.getVisibility() == View.GONE;
                }
            });
            assertEquals(View.GONE, sites.getVisibility());
        } finally {
            hidden.stop();
        }
    }

    @Test
    public void siteTabShowsConnectedTvAndOpensConnect() throws Exception {
        // Connecting first lets WebSiteFragment show the connected TV's name in status_text as
        // soon as it is created.
        lan.connect();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebSiteFragment()).commitNow();
        assertEquals("已连接 客厅电视", text(host, R.id.status_text));
        // smartdevice_btn opens ConnectActivity.
        host.findViewById(R.id.smartdevice_btn).performClick();
        assertEquals(ConnectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
