// Stand-in for Cling's AndroidUpnpService binder (obfuscated c_2): c() = the control point, d() = the registry of a running jUPnP service.
package org.fourthline.cling.android;

import android.os.Binder;

import org.jupnp.UpnpService;
import org.jupnp.model.meta.LocalDevice;

import java.util.List;

import dlna.upnp.core.control.UpnpControlPoint;

public class c_2 extends Binder {
    private final UpnpControlPoint controlPoint;
    private final org.fourthline.cling.registry.c_2 registry;

    public c_2(UpnpService upnpService, List<LocalDevice> lan) {
        controlPoint = new UpnpControlPoint(upnpService.getControlPoint(), lan);
        registry = new org.fourthline.cling.registry.c_2(upnpService.getRegistry());
    }

    public UpnpControlPoint c() {
        return controlPoint;
    }

    public org.fourthline.cling.registry.c_2 d() {
        return registry;
    }
}
