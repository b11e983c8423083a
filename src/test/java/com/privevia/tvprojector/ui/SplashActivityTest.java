/*
 * Drives SplashActivity under Robolectric against a local StubServer and checks where each launch
 * ends up: which activity is started, whether the splash finishes, what consent and ad settings
 * are left in the app's stores, and what the server received. Each test starts a new server in
 * setUp and stops it in tearDown, and tests set the server's appConfig and workTime before a
 * launch. Most tests first wait for the privacy dialog through awaitPrivacyDialog, because the
 * later outcomes are asserted only after that dialog is answered or dismissed.
 */
package com.privevia.tvprojector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.privevia.advertisement.config.AdConfigStore;
import com.privevia.assemble.util.SpUtil;
import com.privevia.network.TestServer;
import com.privevia.tvprojector.R;
import com.privevia.user.privacy.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The launcher's chain under MyApp: app config, ad control, privacy consent, splash ad, home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The stub the splash screen talks to; tests edit its appConfig and workTime before a launch
     * and read its crashReports afterwards.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, so runs do not clash over a fixed one; useAsProxy
        // is called here, before any activity is built.
        server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so no server outlives the test that started it.
        server.stop();
    }

    /**
     * Polls with TestServer.await until the newest shown dialog is a PrivacyDialog, then returns
     * that same dialog.
     */
    private Dialog awaitPrivacyDialog() throws Exception {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PrivacyDialog;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentRunsTheSplashAdAndOpensHome() throws Exception {
        // setup() takes the activity through create, start and resume, so the launch chain begins
        // here.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After this button the test polls for isFinishing instead of asserting at once, because
        // the splash finishes only after the remaining steps.
        awaitPrivacyDialog().findViewById(R.id.tv_disagree).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The next started activity is read once the splash is finishing, so an intent naming
        // HomeProActivity proves the chain reached home.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeProActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrivacyDialog.isPrivacyAgreed());
        // A non-empty GDT app id shows the ad config fetched from the stub was stored during the
        // launch.
        assertFalse(AdConfigStore.getGdtAppId().isEmpty());
    }

    @Test
    public void refusingFinishesWithoutHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitPrivacyDialog().findViewById(R.id.tv_agree).performClick();
        // On this path isFinishing is asserted straight after the click with no polling, so
        // finishing happens within the click.
        assertTrue(splash.isFinishing());
        // Null means no activity at all was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PrivacyDialog.isPrivacyAgreed());
    }

    /** Only the channel's own review switch during the server's work time turns the ads off. */
    @Test
    public void aChannelInReviewDuringWorkTimeTurnsAdsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes CHANNEL into the installed package's metadata, so every launch below reads
        // "huawei" as the channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "huawei");
        // Worked case: only another channel's switch is "1" while workTime is "1", so ads stay on.
        server.appConfig.put("ad_control_oppo_working_time", "1");
        server.workTime = "1";
        assertTrue(adsOnAfterLaunch());
        // The huawei switch is now "1" too and workTime is still "1", so ads go off.
        server.appConfig.put("ad_control_huawei_working_time", "1");
        assertFalse(adsOnAfterLaunch());
        // Same switches but workTime "0", so ads come back on.
        server.workTime = "0";
        assertTrue(adsOnAfterLaunch());
    }

    private boolean adsOnAfterLaunch() throws Exception {
        // Resets the control before each launch, so the value read back is the one this launch
        // left.
        AdConfigStore.setAdControl("0");
        // Clears recorded dialogs so awaitPrivacyDialog cannot return the dialog of the previous
        // launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Dismissing without pressing either button ends the wait; the ad control is read once the
        // privacy dialog has appeared.
        awaitPrivacyDialog().dismiss();
        return AdConfigStore.isAdControlOpen();
    }

    @Test
    public void comingBackToTheForegroundWithConsentOnlyShowsTheAd() throws Exception {
        // Consent is stored before the launch, so this path must not show the privacy dialog.
        PrivacyDialog.setPrivacyAgreed(true);
        // With extra_became_foreground set, the splash is expected to finish without starting
        // another activity.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("extra_became_foreground", true)).setup().get();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A crash stored on the phone is posted to the crash host over https at launch and then removed. */
    @Test
    public void aStoredCrashIsUploadedAndRemoved() throws Exception {
        // Stores one crash record under the same name and key the test later reads back.
        SpUtil.putString("sp_name_crash_info", "sp_key_crash_info", "【main】: java.lang.IllegalStateException");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls on the stored value, as the upload and removal complete after setup()
                // returns.
                return SpUtil.getString("sp_name_crash_info", "sp_key_crash_info", "").isEmpty();
            }
        });
        assertEquals("", SpUtil.getString("sp_name_crash_info", "sp_key_crash_info", ""));
        // The server's first crash report carries the stored text unchanged in its crash_info
        // field.
        assertEquals("【main】: java.lang.IllegalStateException", server.crashReports.get(0).getString("crash_info"));
    }
}
