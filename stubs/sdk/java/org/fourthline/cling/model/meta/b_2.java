// Stand-in for Cling's Device (obfuscated b_2): a found UPnP device, wrapping a jUPnP Device; equal when the UDN is.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;

public class b_2 {
    private final Device<?, ?, ?> device;

    public b_2(Device<?, ?, ?> device) {
        this.device = device;
    }

    public DeviceDetails n() {
        return new DeviceDetails(device.getDetails());
    }

    public DeviceDetails getDetails() {
        return n();
    }

    public DeviceDetails getDeviceDetails() {
        return n();
    }

    public DeviceType v() {
        return new DeviceType(device.getType());
    }

    public b_2 getDevice() {
        return this;
    }

    public String getName() {
        return n().d();
    }

    /** The device's service of the given UPnP type ("AVTransport", "RenderingControl"), or null. */
    public Service<?, ?> findService(String serviceType) {
        return device.findService(new UDAServiceType(serviceType));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b_2 && ((b_2) o).device.getIdentity().getUdn().equals(device.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return device.getIdentity().getUdn().hashCode();
    }
}
