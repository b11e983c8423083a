/*
 * Runs the app-config load and the ad-control fetch against a local StubServer set up as proxy,
 * records each callback in events in the order it arrives, and checks what the stores hold
 * afterwards.
 */
package com.privevia.advertisement.config;

import android.app.Application;

import com.privevia.advertisement.api.domain.AdControlDO;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.biz_base.appconfig.AppConfigLoader;
import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.privevia.network.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControlFetcherTest {

    private StubServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the stub take any free port; useAsProxy makes the fetchers' requests reach
        // it.
        server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records success as "ad " plus the returned config_value and failure as "ad failure", so a
     * test can compare the whole event order as one string.
     */
    private final AdControlFetcher.AdControlCallback adCallback = new AdControlFetcher.AdControlCallback() {
        @Override
        public void onSuccess(AdControlDO adControlDO) {
            events.add("ad " + adControlDO.config_value);
        }

        @Override
        public void onFailure() {
            events.add("ad failure");
        }
    };

    @Test
    public void appConfigThenAdControlReachTheStores() throws Exception {
        server.adControl.put("official", "0");
        // The ad fetch starts only inside the config success callback, so "config" must come
        // before "ad 0"; a config failure would record "config failure" and never fetch ads.
        new AppConfigLoader().loadAppConfig(new AppConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                events.add("config");
                new AdControlFetcher().fetchAdControl(adCallback);
            }

            @Override
            public void onFail() {
                events.add("config failure");
            }
        });
        // The callbacks arrive asynchronously, so the test waits until events holds two entries
        // before asserting.
        TestServer.awaitSize(events, 2);
        assertEquals("[config, ad 0]", events.toString());
        // The stub's answers leave a GDT platform, more_down "1" and server_work_time "0" in
        // AppConfigPrefs, and the official value "0" closes ad control.
        assertTrue(AppConfigPrefs.isGdtPlatform());
        assertEquals("1", AppConfigPrefs.getConfig("more_down"));
        assertEquals("0", AppConfigPrefs.getConfig("server_work_time"));
        assertFalse(AdConfigStore.isAdControlOpen());
    }

    @Test
    public void otherChannelOrNoServerClearsTheAdControl() throws Exception {
        // Presetting "0" makes the later assertion meaningful: it passes only if the fetch
        // reopened the control.
        AdConfigStore.setAdControl("0");
        server.adControl.remove("official");
        // With only a "huawei" entry the fetch reports failure, and the store is set back to open.
        server.adControl.put("huawei", "0");
        new AdControlFetcher().fetchAdControl(adCallback);
        TestServer.awaitSize(events, 1);
        assertTrue(AdConfigStore.isAdControlOpen());

        AdConfigStore.setAdControl("0");
        // With the server stopped the second fetch fails at the network, and the control again
        // ends up open.
        server.stop();
        new AdControlFetcher().fetchAdControl(adCallback);
        TestServer.awaitSize(events, 2);
        assertEquals("[ad failure, ad failure]", events.toString());
        assertTrue(AdConfigStore.isAdControlOpen());
    }
}
