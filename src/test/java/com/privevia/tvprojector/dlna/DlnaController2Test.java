package com.privevia.tvprojector.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.model.TransportState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaController2Test {
    /**
     * The singleton outlives each test, which is why shutDown resets its fields.
     */
    private final DlnaController2 dlna = DlnaController2.getInstance();
    private AndroidUpnpServiceImpl service;

    @Before
    public void bindAndFindTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        service = Robolectric.setupService(AndroidUpnpServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), service.onBind(null));
        dlna.bindUpnpService(app);
        idleUntilFilled(dlna.getDevices());
    }

    /** Device events arrive on jUPnP's threads and reach listeners through the main looper. */
    private static void idleUntilFilled(List<?> list) throws InterruptedException {
        // There are at most 100 rounds of idle plus a 20 ms sleep, about 2 seconds, and the loop
        // stops as soon as the list has an entry.
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void shutDown() throws Exception {
        // The reset must happen before onDestroy, while the controller's fields still point at the
        // live service.
        TvLanFixture.resetController();
        service.onDestroy();
    }

    @Test
    public void castsServedFileToSelectedTvAndControlsIt() throws Exception {
        Device device = dlna.getDevices().get(0);
        assertEquals("客厅电视", device.getDetails().getFriendlyName());
        dlna.setSelectedDevice(device);
        File movie = File.createTempFile("movie", ".mp4");
        FileOutputStream out = new FileOutputStream(movie);
        // The file holds 12345 zero bytes, so the byte count the TV reports proves it fetched the
        // whole file.
        out.write(new byte[12345]);
        out.close();

        // The URL is baseUrl plus the file's absolute path, so the TV's URI ends with the port and
        // path shown below.
        dlna.playUrl(DlnaController2.baseUrl + movie.getAbsolutePath(), 82);
        StandInTv tv = service.getTv();
        assertEquals(TransportState.PLAYING, tv.getState());
        assertEquals(12345, tv.getFetchedBytes());
        assertTrue(tv.getUri().endsWith(":8396" + movie.getAbsolutePath()));

        dlna.pause();
        assertEquals(TransportState.PAUSED_PLAYBACK, tv.getState());
        // Paused (34): playUrl resumes and ignores the new url.
        dlna.playUrl(DlnaController2.baseUrl + "/other.mp4", 82);
        assertEquals(TransportState.PLAYING, tv.getState());
        assertTrue(tv.getUri().endsWith(movie.getAbsolutePath()));

        // The volume starts at 50 and each call moves it by 5: it goes to 55, then 50, then 45.
        dlna.increaseVolume();
        assertEquals(55, tv.getVolume());
        dlna.decreaseVolume();
        dlna.decreaseVolume();
        assertEquals(45, tv.getVolume());
        dlna.stop();
        assertEquals(TransportState.STOPPED, tv.getState());
    }

    @Test
    public void commandsFollowTheNewlySelectedTv() throws Exception {
        dlna.setSelectedDevice(dlna.getDevices().get(0));
        // The first TV is raised from 50 to 55.
        dlna.increaseVolume();
        StandInTv bedroom = new StandInTv("卧室电视");
        // This TV exists outside the jUPnP registry, so only its device object is selected.
        dlna.setSelectedDevice(bedroom.device);
        dlna.increaseVolume();
        assertEquals(55, bedroom.getVolume());
        // The first TV stays at 55 rather than 60, which shows the second raise went only to the
        // newly selected TV.
        assertEquals(55, service.getTv().getVolume());
    }

    @Test
    public void listsOnlyMediaRenderers() throws Exception {
        final List<Integer> sizes = new ArrayList<Integer>();
        dlna.addDeviceListener(new DlnaController2.DeviceListener() {
            @Override
            public void onDevicesChanged(List<Device> devices) {
                sizes.add(devices.size());
            }
        });
        ((c_2) service.onBind(null)).d().addDevice(new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaServer", 1), new DeviceDetails("NAS"), new LocalService[0]));
        // The MediaServer device must trigger at least one change notice, and the test waits for
        // it.
        idleUntilFilled(sizes);
        // a late notice of the TV itself may come too: every notice must show the renderer alone
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(sizes.isEmpty());
        for (int size : sizes) {
            assertEquals(1, size);
        }
        // Only the TV is listed; the MediaServer device is left out.
        assertEquals(1, dlna.getDevices().size());
    }

    @Test
    public void withoutSelectedDeviceWarnsAndSendsNothing() {
        // setUp never selects a device, so this call has no target.
        dlna.playUrl("http://127.0.0.1:8396/a.mp4", 82);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还未连接设备", ShadowToast.getTextOfLatestToast());
        // A null URI shows that no command reached the TV.
        assertNull(service.getTv().getUri());
    }
}
