/*
 * Pairs one discovered LelinkServiceInfo with a selected flag, which the host's connect callbacks
 * set for the row whose IP matches the connected device.
 */
package com.privevia.tvprojector.ui.le;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class DeviceItem {

    private LelinkServiceInfo info;

    private boolean selected;

    public DeviceItem(LelinkServiceInfo info) {
        this.info = info;
    }

    public LelinkServiceInfo getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
