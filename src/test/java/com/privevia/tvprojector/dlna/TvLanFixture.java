package com.privevia.tvprojector.dlna;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.privevia.assemble.foreground.AppContextProvider;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.StandInTv;
import org.fourthline.cling.android.c_2;
import org.jupnp.model.meta.Device;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test fixture: the UPnP service (jUPnP with the stand-in TV) that DlnaController2 binds, the
 * replacement server as proxy for the other tabs, and the teardown, which resets the singleton and
 * shuts jUPnP down.
 */
public class TvLanFixture {
    public final Application app;
    public final AndroidUpnpServiceImpl service;
    private final StubServer server;

    public TvLanFixture(Application app) throws Exception {
        this.app = app;
        AppContextProvider.init(app);
        server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
        service = Robolectric.setupService(AndroidUpnpServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), service.onBind(null));
    }

    public StandInTv tv() {
        return service.getTv();
    }

    public c_2 binder() {
        return (c_2) service.onBind(null);
    }

    /** Binds (if no activity did) and waits until the controller lists the TV. */
    public Device awaitTv() throws Exception {
        DlnaController2.getInstance().bindUpnpService(app);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DlnaController2.getInstance().getDevices().isEmpty();
            }
        });
        return DlnaController2.getInstance().getDevices().get(0);
    }

    /** Idles the main looper until the condition holds: jUPnP answers on its own threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** A small file with the given name and size, made by the run. */
    public File file(String name, int size) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    public void shutdown() throws Exception {
        resetController();
        service.onDestroy();
        server.stop();
    }

    /** Puts the DlnaController2 singleton back as a fresh start finds it (it outlives each test). */
    public static void resetController() throws Exception {
        DlnaController2 controller = DlnaController2.getInstance();
        controller.release();
        controller.getDevices().clear();
        controller.deviceListeners.clear();
        for (String name : new String[]{"selectedDevice", "controller", "controlPoint"}) {
            Field field = DlnaController2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(controller, null);
        }
    }
}
