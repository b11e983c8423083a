package com.privevia.tvprojector;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.network.TestServer;
import com.privevia.tvprojector.dlna.DlnaController2;
import com.privevia.tvprojector.dlna.TvLanFixture;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.StandInTv;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test fixture: the replacement server as proxy, media the shadow player can play, and the stand-in TV selected on demand. */
public class TvOnLan {
    private final StubServer server;
    /**
     * This stays null until connect runs, and close uses that to skip destroying the service.
     */
    private AndroidUpnpServiceImpl service;

    public TvOnLan() throws Exception {
        // The application context is registered before anything else in the fixture uses it.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
        // Every data source reports a duration of 1000 ms and no preparation delay. Any video URL
        // therefore prepares at once and runs for one second.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** Binds the UPnP service, waits for the TV and selects it, as ConnectActivity would. */
    public StandInTv connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(AndroidUpnpServiceImpl.class);
        // From here on, a bindService call for this component receives this service's binder, so
        // the controller binds to the in-process jUPnP stack.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), service.onBind(null));
        final DlnaController2 dlna = DlnaController2.getInstance();
        dlna.bindUpnpService(app);
        // Discovery happens on jUPnP threads, so the code polls until at least one device is
        // listed.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dlna.getDevices().isEmpty();
            }
        });
        dlna.setSelectedDevice(dlna.getDevices().get(0));
        return service.getTv();
    }

    public void close() throws Exception {
        // The server is stopped first, then the controller singleton is reset so the next test
        // starts with no devices or selection.
        server.stop();
        TvLanFixture.resetController();
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Polling is left to TestServer.await, so tests in this package share one waiting rule.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        TestServer.await(condition);
    }

    public static void idle() {
        // This runs whatever is queued on the main looper right now, such as listener calls posted
        // from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
