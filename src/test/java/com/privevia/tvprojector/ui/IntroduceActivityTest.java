/*
 * Checks that the guide screen loads its help page, that the page's content can be fetched through
 * the stub server, and that the title is set. It also checks that back first walks the WebView's
 * history and only then closes the screen.
 */
package com.privevia.tvprojector.ui;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.network.TestServer;
import com.privevia.tvprojector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntroduceActivityTest {

    @Test
    public void guideLoadsAndBackWalksWebHistory() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The activity is built before any server starts, since loading a URL is only recorded by
        // the shadow WebView.
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_introduce);
        assertEquals("http://appdata.vendor.example/AppData/Matrix/tvproject/tvproject-help.html", shadowOf(web).getLastLoadedUrl());
        // The server exists only to fetch the recorded URL and check the page content; the finally
        // block stops it even when the fetch fails.
        StubServer server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
        try {
            assertTrue(TestServer.fetch(shadowOf(web).getLastLoadedUrl()).contains("在本应用里选择电视"));
        } finally {
            server.stop();
        }
        assertEquals("投屏引导", ((TextView) activity.findViewById(R.id.u0)).getText().toString());
        // The WebView records each page it shows; the guide links on to a second page.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://cms.example/content/page?id=301");
        activity.onBackPressed();
        // With two entries, the first back press calls goBack once and the screen stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With history back at its first page, the second press closes the screen.
        assertTrue(activity.isFinishing());
    }
}
