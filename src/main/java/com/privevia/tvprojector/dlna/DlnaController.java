/*
 * Sends UPnP AVTransport and RenderingControl actions to one renderer and turns the results into
 * plain method calls. Every command goes through call, which runs the action on the control point,
 * blocks up to ten seconds and then rethrows any failure recorded on the invocation. Each method
 * therefore returns only after the device has answered. Reading methods capture the answer from
 * the callback into a one-element array and read it once call returns. playUrl chains the URI and
 * Play actions and logs its errors; the other commands pass exceptions to the caller.
 */
package com.privevia.tvprojector.dlna;

import com.privevia.assemble.util.Logger;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionException;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.support.renderingcontrol.callback.GetVolume;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

import java.util.concurrent.TimeUnit;

import dlna.upnp.core.control.UpnpControlPoint;

/**
 * Drives one renderer through the control point: its AVTransport for the media and playback, its
 * RenderingControl for the volume. Each command waits for the device's answer.
 */
public class DlnaController {
    /**
     * Display types accepted by playUrl; they only choose the DIDL item class built in metadata.
     */
    public static final int TYPE_IMAGE = 81;
    public static final int TYPE_VIDEO = 82;
    public static final int TYPE_MUSIC = 83;

    /**
     * Codes returned by getPlayState for the renderer's transport state.
     */
    public static final int STATE_UNKNOWN = 30;
    public static final int STATE_STOPPED = 31;
    public static final int STATE_PLAYING = 32;
    public static final int STATE_TRANSITIONING = 33;
    public static final int STATE_PAUSED = 34;

    /**
     * Volume change per step, on the 0 to 100 scale that setVolume clamps to.
     */
    private static final int VOLUME_STEP = 5;
    private static final int TIMEOUT_SECONDS = 10;

    private UpnpControlPoint controlPoint;
    private Service avTransport;
    private Service renderingControl;

    /**
     * Both services are looked up once on the device and reused by every later command.
     */
    public DlnaController(UpnpControlPoint controlPoint, Device device) {
        this.controlPoint = controlPoint;
        this.avTransport = device.findService(new UDAServiceType("AVTransport"));
        this.renderingControl = device.findService(new UDAServiceType("RenderingControl"));
    }

    /**
     * Hands the url to the renderer with DIDL-Lite metadata of the display type (81 image, 82
     * video, 83 music), then starts it.
     */
    public void playUrl(String url, int displayType) {
        try {
            // The empty failure overrides satisfy the abstract callbacks; the failure is still
            // read back from the invocation in call, so Play runs only if setting the URI did not
            // throw.
            call(new SetAVTransportURI(avTransport, url, metadata(url, displayType)) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                }
            });
            play();
        } catch (Exception e) {
            Logger.log("playUrl failed:" + e.getMessage());
        }
    }

    public void play() throws Exception {
        call(new Play(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void pause() throws Exception {
        call(new Pause(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void stop() throws Exception {
        call(new Stop(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    public void volumeUp() throws Exception {
        // Two round trips: reads the current volume, then writes it back one step higher, e.g. 98
        // + 5 = 103, which is clamped to 100.
        setVolume(getVolume() + VOLUME_STEP);
    }

    public void volumeDown() throws Exception {
        // One step lower, e.g. 3 - 5 = -2, which is clamped to 0.
        setVolume(getVolume() - VOLUME_STEP);
    }

    /**
     * The renderer's transport state as one of the STATE_ codes; STATE_UNKNOWN when it cannot be
     * read.
     */
    public int getPlayState() {
        // A one-element array, so the anonymous callback can store the answer for use after call
        // returns.
        final TransportInfo[] info = new TransportInfo[1];
        try {
            call(new GetTransportInfo(avTransport) {
                @Override
                public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                    info[0] = transportInfo;
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                }
            });
        } catch (Exception e) {
            Logger.log("getPlayState failed:" + e.getMessage());
            // Timeouts, device failures and interruptions all map to STATE_UNKNOWN.
            return STATE_UNKNOWN;
        }
        switch (info[0].getCurrentTransportState()) {
            case STOPPED:
            // No media loaded is reported as stopped; states not listed here give STATE_UNKNOWN.
            case NO_MEDIA_PRESENT:
                return STATE_STOPPED;
            case PLAYING:
                return STATE_PLAYING;
            case TRANSITIONING:
                return STATE_TRANSITIONING;
            case PAUSED_PLAYBACK:
                return STATE_PAUSED;
            default:
                return STATE_UNKNOWN;
        }
    }

    private int getVolume() throws Exception {
        final int[] volume = new int[1];
        call(new GetVolume(renderingControl) {
            @Override
            public void received(ActionInvocation invocation, int currentVolume) {
                volume[0] = currentVolume;
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
        return volume[0];
    }

    private void setVolume(int volume) throws Exception {
        call(new SetVolume(renderingControl, Math.max(0, Math.min(100, volume))) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        });
    }

    /**
     * Runs the action and waits for its answer; a failure the device reports is thrown.
     */
    private void call(ActionCallback callback) throws Exception {
        // get blocks the calling thread until the action completes, or throws TimeoutException
        // after ten seconds.
        controlPoint.execute(callback).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // The failure is read from the invocation after the wait and thrown, so callers see device
        // errors as exceptions.
        ActionException failure = callback.getActionInvocation().getFailure();
        if (failure != null) {
            throw failure;
        }
    }

    private static String metadata(String url, int displayType) throws Exception {
        // The title is the text after the last slash, e.g. a/b.mp4 gives b.mp4; a URL without a
        // slash is used whole because lastIndexOf returns -1.
        String title = url.substring(url.lastIndexOf('/') + 1);
        Res res = new Res(new ProtocolInfo("http-get:*:*:*"), null, url);
        Item item;
        if (displayType == TYPE_IMAGE) {
            // The file name serves as both item id and title, under parent id 0 with an empty
            // creator.
            item = new ImageItem(title, "0", title, "", res);
        } else if (displayType == TYPE_MUSIC) {
            item = new AudioItem(title, "0", title, "", res);
        } else {
            item = new VideoItem(title, "0", title, "", res);
        }
        return new DIDLParser().generate(new DIDLContent().addItem(item));
    }
}
