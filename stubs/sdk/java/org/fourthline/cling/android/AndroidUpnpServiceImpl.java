// Stand-in for Cling's AndroidUpnpServiceImpl: an Android Service running jUPnP with no network interface; its stand-in LAN holds one TV.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

public class AndroidUpnpServiceImpl extends Service {
    protected UpnpService upnpService;
    protected c_2 binder;
    /** The TV on the stand-in LAN; it answers the control point's search. */
    protected StandInTv tv;

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(new LocalConfiguration());
        upnpService.startup();
        List<LocalDevice> lan = new ArrayList<LocalDevice>();
        try {
            tv = new StandInTv("客厅电视");
            lan.add(tv.device);
        } catch (Exception e) {
            Log.e("AndroidUpnpService", "stand-in TV", e);
        }
        binder = new c_2(upnpService, lan);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    public StandInTv getTv() {
        return tv;
    }

    /** jUPnP with no usable network interface: its router stays off, so no SSDP or HTTP leaves the process. */
    static class LocalConfiguration extends DefaultUpnpServiceConfiguration {

        LocalConfiguration() {
            super(0, 0, false);
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) {
                    return false;
                }
            };
        }
    }
}
