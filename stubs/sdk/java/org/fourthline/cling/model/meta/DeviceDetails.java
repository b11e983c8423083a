// Stand-in for Cling's device details as the app reads them (d() and getFriendlyName() = the friendly name), on jUPnP's DeviceDetails.
package org.fourthline.cling.model.meta;

public class DeviceDetails {
    private final org.jupnp.model.meta.DeviceDetails details;

    public DeviceDetails(org.jupnp.model.meta.DeviceDetails details) {
        this.details = details;
    }

    public String getFriendlyName() {
        return details.getFriendlyName();
    }

    public String d() {
        return getFriendlyName();
    }
}
