// Stand-in for Cling's DefaultRegistryListener (obfuscated a_2): j = device added, k = device removed; c_2.p hands jUPnP's events on to it.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.b_2;

public class a_2 {

    public void j(c_2 registry, b_2 device) {
    }

    public void k(c_2 registry, b_2 device) {
    }
}
