// Stand-in for Cling's device type as the app reads it (b() = the type name, e.g. "MediaRenderer"), on jUPnP's DeviceType.
package org.fourthline.cling.model.types;

public class DeviceType {
    private final org.jupnp.model.types.DeviceType type;

    public DeviceType(org.jupnp.model.types.DeviceType type) {
        this.type = type;
    }

    public String b() {
        return type.getType();
    }
}
