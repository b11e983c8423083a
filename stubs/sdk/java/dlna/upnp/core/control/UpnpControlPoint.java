// Stand-in for the DLNA library's control point: searches and sends actions through jUPnP's ControlPoint; the stand-in LAN's devices answer a search.
package dlna.upnp.core.control;

import android.util.Log;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

import java.util.List;
import java.util.concurrent.Future;

public class UpnpControlPoint {
    private final ControlPoint controlPoint;
    /** The devices on the stand-in LAN; jUPnP has no network here, so they answer a search by joining the registry. */
    private final List<LocalDevice> lan;

    public UpnpControlPoint(ControlPoint controlPoint, List<LocalDevice> lan) {
        this.controlPoint = controlPoint;
        this.lan = lan;
    }

    public void search() {
        controlPoint.search();
        for (LocalDevice device : lan) {
            if (controlPoint.getRegistry().getDevice(device.getIdentity().getUdn(), true) == null) {
                controlPoint.getRegistry().addDevice(device);
            }
        }
    }

    /** Sets the volume (0-100) of every renderer the registry knows. */
    public void setVolume(int volume) {
        for (Device device : controlPoint.getRegistry().getDevices()) {
            Service service = device.findService(new UDAServiceType("RenderingControl"));
            if (service != null) {
                controlPoint.execute(new SetVolume(service, volume) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        Log.w("UpnpControlPoint", defaultMsg);
                    }
                });
            }
        }
    }

    public Future execute(ActionCallback callback) {
        return controlPoint.execute(callback);
    }
}
