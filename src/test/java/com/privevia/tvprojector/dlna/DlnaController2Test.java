package com.privevia.tvprojector.dlna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.fourthline.cling.model.meta.b_2;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.model.TransportState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaController2Test {
    private TvLanFixture lan;

    @Before
    public void setUp() {
        lan = new TvLanFixture(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        lan.shutdown();
    }

    @Test
    public void pausedTvResumesInsteadOfLoadingTheNewUrl() throws Exception {
        DlnaController2 controller = DlnaController2.getInstance();
        controller.setSelectedDevice(lan.awaitTv());
        String first = DlnaController2.baseUrl + lan.file("a.mp4", 100).getAbsolutePath();
        controller.playUrl(first, 82);
        controller.pause();
        controller.playUrl(DlnaController2.baseUrl + lan.file("b.mp4", 200).getAbsolutePath(), 82);
        assertEquals(TransportState.PLAYING, lan.tv().getState());
        assertEquals(first, lan.tv().getUri());
    }

    @Test
    public void commandsWithoutADeviceOnlyWarn() throws Exception {
        lan.awaitTv();
        DlnaController2.getInstance().pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还未连接设备", ShadowToast.getTextOfLatestToast());
        assertEquals(TransportState.NO_MEDIA_PRESENT, lan.tv().getState());
    }

    @Test
    public void onlyMediaRenderersAreListed() throws Exception {
        lan.awaitTv();
        final int[] changes = {0};
        DlnaController2.getInstance().addDeviceListener(new DlnaController2.DeviceListener() {
            @Override
            public void onDevicesChanged(List<b_2> devices) {
                changes[0]++;
            }
        });
        lan.binder().d().a(new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())),
                new UDADeviceType("MediaServer", 1), new DeviceDetails("手机"), new LocalService[0]));
        TvLanFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changes[0] > 0;
            }
        });
        assertEquals(1, DlnaController2.getInstance().getDevices().size());
        assertEquals("客厅电视", DlnaController2.getInstance().getDevices().get(0).n().d());
    }
}
