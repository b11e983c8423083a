// Stand-in for Cling's Registry (obfuscated c_2): a() adds a local device, p() adds a listener; hands on to jUPnP's Registry.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.b_2;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

public class c_2 {
    private final Registry registry;

    public c_2(Registry registry) {
        this.registry = registry;
    }

    public void a(LocalDevice device) {
        registry.addDevice(device);
    }

    public void p(final a_2 listener) {
        registry.addListener(new DefaultRegistryListener() {
            @Override
            public void deviceAdded(Registry r, Device device) {
                listener.j(c_2.this, new b_2(device));
            }

            @Override
            public void deviceRemoved(Registry r, Device device) {
                listener.k(c_2.this, new b_2(device));
            }
        });
    }
}
