// Stand-in for Cling's UDN type (obfuscated z): a jUPnP UDN built from a UUID.
package org.fourthline.cling.model.types;

import org.jupnp.model.types.UDN;

import java.util.UUID;

public class z extends UDN {

    public z(UUID uuid) {
        super(uuid);
    }
}
