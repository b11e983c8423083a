// Stand-in for Cling's AndroidUpnpService binder (obfuscated c_2): c() = the control point, d() = the jUPnP registry of the running service.
package org.fourthline.cling.android;

import android.os.Binder;

import org.jupnp.UpnpService;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.registry.Registry;

import java.util.List;

import dlna.upnp.core.control.UpnpControlPoint;

public class c_2 extends Binder {
    private final UpnpControlPoint controlPoint;
    private final Registry registry;

    public c_2(UpnpService upnpService, List<LocalDevice> lan) {
        controlPoint = new UpnpControlPoint(upnpService.getControlPoint(), lan);
        registry = upnpService.getRegistry();
    }

    public UpnpControlPoint c() {
        return controlPoint;
    }

    public Registry d() {
        return registry;
    }
}
