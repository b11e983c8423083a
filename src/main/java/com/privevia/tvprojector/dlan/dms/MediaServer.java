package com.privevia.tvprojector.dlan.dms;

import android.content.Context;

import com.privevia.tvprojector.util.UdnGenerator;

import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's media server: serves local files over HTTP on port 8396 under their absolute path
 * (DlnaController2.baseUrl + path), and describes itself as a UPnP MediaServer device.
 */
public class MediaServer {
    public static final int PORT = 8396;

    private final LocalDevice device;
    private final NanoHTTPD httpServer;

    public MediaServer(Context context) throws Exception {
        String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        device = new LocalDevice(new DeviceIdentity(UdnGenerator.generateUdn("MediaServer")),
                new UDADeviceType("MediaServer", 1), new DeviceDetails(name), new LocalService[0]);

        // Bound to 127.0.0.1 on this machine; on a phone it would listen on its Wi-Fi address.
        httpServer = new NanoHTTPD("127.0.0.1", PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                File file = new File(session.getUri());
                if (!file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                try {
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                            new FileInputStream(file), file.length());
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
                }
            }
        };
        httpServer.start();
    }

    public LocalDevice getDevice() {
        return device;
    }

    public void stop() {
        httpServer.stop();
    }
}
