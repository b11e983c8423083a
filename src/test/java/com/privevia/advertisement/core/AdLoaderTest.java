/*
 * Drives AdLoader under Robolectric with both SDKs initialised but filling no ads, and reads each
 * scenario from the events its listeners record once the main looper is idled. The tests pin down
 * how the loader picks GDT or TT from the "ad_plaform" config and the granted permissions, how it
 * falls back to the other network, and how it short-cuts when ad control is off or no position is
 * set.
 */
package com.privevia.advertisement.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.privevia.advertisement.config.AdConfigStore;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.biz_base.appconfig.AppConfigPrefs;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {

    private static final String GDT_POS = "7001901201085938";
    private static final String TT_POS = "833559607";

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /**
     * Splash reports its end as "finish"; success and failure are recorded too, so an unexpected
     * one would show up in the comparison.
     */
    private final SplashListener splashListener = new SplashListener() {
        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFail(String reason) {
            events.add("fail " + reason);
        }
    };

    private final RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onFail(String adError) {
            events.add("fail " + adError);
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    };

    /**
     * Ad control is set to "1" before each test so every load starts with ads allowed; tests that
     * need them off switch it themselves.
     */
    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.init(activity, "tt-app", "gdt-app");
        AdConfigStore.setAdControl("1");
    }

    /**
     * Callbacks are posted to the main looper, so they appear in events only after it is idled;
     * the list returned is the shared events list itself.
     */
    private List<String> idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * Selecting GDT needs both the config value and the three permissions; without the grant TT
     * still comes first, as gdtNeedsPlatformAndPermissionsElseTtComesFirst shows.
     */
    private void useGdt(boolean permissionsGranted) {
        AppConfigPrefs.putConfig("ad_plaform", "gdt");
        if (permissionsGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Clears events first, so the returned string holds only this load's outcome; passing null for
     * a position is how the tests leave that network without one.
     */
    private String rewardFailure(String gdtPosition, String ttPosition) {
        events.clear();
        new AdLoader(activity).setGdtPosition(gdtPosition).setTtPosition(ttPosition)
                .loadRewardVideo(new AdSlot("id", "reward", 1), rewardListener);
        return idle().toString();
    }

    @Test
    public void initPassesAppIdsToBothSdks() {
        assertEquals("gdt-app", GDTADManager.getInstance().getAppId());
        assertEquals("tt-app", TTAdSdk.getConfig().getAppId());
        assertEquals("gdt-app", AdLoader.getGdtAppId());
    }

    /**
     * With ads on and with ads off, each load produces exactly one "finish"; the second assertion
     * expects two because events is not cleared between the loads.
     */
    @Test
    public void splashEndsInFinishWithAdsOnAndOff() {
        useGdt(true);
        new AdLoader(activity).setGdtPosition(GDT_POS).setTtPosition(TT_POS)
                .loadSplash(new FrameLayout(activity), splashListener);
        assertEquals(Collections.singletonList("finish"), idle());

        AdConfigStore.setAdControl("0");
        new AdLoader(activity).setGdtPosition(GDT_POS).setTtPosition(TT_POS)
                .loadSplash(new FrameLayout(activity), splashListener);
        assertEquals(Arrays.asList("finish", "finish"), idle());
    }

    @Test
    public void bannerFillsNothingOnBothNetworks() {
        FrameLayout container = new FrameLayout(activity);
        // The first banner load uses the default platform and the second uses GDT; neither adds
        // any child view to the container.
        new AdLoader(activity).setGdtPosition(GDT_POS).setTtPosition(TT_POS).loadBanner(container, 600, 150);
        useGdt(true);
        new AdLoader(activity).setGdtPosition(GDT_POS).setTtPosition(TT_POS).loadBanner(container, 600, 150);
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoReportsTheFailureOfTheFallback() {
        useGdt(true);
        // GDT is tried first and fails, then TT; only the last failure, TT's "no ad for code id",
        // reaches the listener.
        assertEquals("[fail no ad for code id " + TT_POS + "]", rewardFailure(GDT_POS, TT_POS));
    }

    @Test
    public void gdtNeedsPlatformAndPermissionsElseTtComesFirst() {
        AppConfigPrefs.putConfig("ad_plaform", "tt");
        // With platform tt, or with gdt but no permissions, TT is tried first, so the failure
        // reported is GDT's as the fallback.
        assertEquals("[fail no ad for position " + GDT_POS + "]", rewardFailure(GDT_POS, TT_POS));
        useGdt(false);
        assertEquals("[fail no ad for position " + GDT_POS + "]", rewardFailure(GDT_POS, TT_POS));
    }

    @Test
    public void onePositionPicksItsNetworkAndFallsBackWithoutPosition() {
        // With one position the loader starts on that network and then falls back to the other,
        // whose missing id is what gets reported: "no code id" for TT, "no position id" for GDT.
        assertEquals("[fail no code id]", rewardFailure(GDT_POS, null));
        assertEquals("[fail no position id]", rewardFailure(null, TT_POS));
    }

    @Test
    public void adsOffAndNoPositionsShortCut() {
        AdConfigStore.setAdControl("0");
        // With ads off the load fails at once; with both positions null the failure is "mAdManager
        // is null", and a splash with no positions still ends in a single "finish".
        assertEquals("[fail ad control is not open]", rewardFailure(GDT_POS, TT_POS));
        AdConfigStore.setAdControl("1");
        assertEquals("[fail mAdManager is null]", rewardFailure(null, null));
        events.clear();
        new AdLoader(activity).loadSplash(new FrameLayout(activity), splashListener);
        assertEquals(Collections.singletonList("finish"), idle());
    }
}
