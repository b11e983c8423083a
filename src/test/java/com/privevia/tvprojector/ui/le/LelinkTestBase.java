package com.privevia.tvprojector.ui.le;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.privevia.assemble.foreground.AppContextProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/** Sets the casting SDK up as the app does and reads what the stand-in receiver holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class LelinkTestBase {

    static final LelinkSourceSDK SDK = LelinkSourceSDK.getInstance();

    /** A private field of the stand-in (what the receiver holds, the listeners it calls). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** A media file the run picks: written to app storage, handed back as the picker's Uri. */
    static Uri pickedFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return Uri.fromFile(file);
    }

    /** Feeds the open screen's player listener each {what, extra, text} and checks the toast. */
    static void assertErrorTexts(Object[][] errors) throws Exception {
        ILelinkPlayerListener player = field(SDK, "playListener");
        for (Object[] e : errors) {
            player.onError((Integer) e[0], (Integer) e[1]);
            assertEquals(e[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /** Feeds the open screen's connect listener a disconnect and returns the toast it shows. */
    static String disconnectText(String name, int what, int extra) throws Exception {
        IConnectListener connect = field(SDK, "connectListener");
        connect.onDisconnect(new LelinkServiceInfo(name, "127.0.0.1"), what, extra);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen picks the bedroom TV; then a browse result finds the living-room TV first, and the bedroom TV. */
    static void pickBedroomThenBrowseBoth(DeviceDialog.Listener screen) throws Exception {
        LelinkServiceInfo bedroom = new LelinkServiceInfo("卧室电视", "127.0.0.2");
        screen.onDeviceSelected(new DeviceItem(bedroom));
        idle();
        IBrowseListener browse = field(SDK, "browseListener");
        browse.onBrowse(1, Arrays.asList(new LelinkServiceInfo("客厅电视", "127.0.0.1"), bedroom));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // What MyApp.initSdks does for the casting SDK.
        SDK.init(app);
        SDK.stopPlay();
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
