// Stand-in for a TV on the LAN: a UPnP MediaRenderer (AVTransport + RenderingControl) that fetches the URI it is sent and keeps state and volume.
package org.fourthline.cling.android;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.UUID;

public class StandInTv {
    public final LocalDevice device;
    private final LocalService<Transport> transport;
    private final LocalService<Volume> volume;

    @SuppressWarnings("unchecked")
    public StandInTv(String name) throws Exception {
        transport = new AnnotationLocalServiceBinder().read(Transport.class);
        transport.setManager(new DefaultServiceManager<Transport>(transport, Transport.class));
        volume = new AnnotationLocalServiceBinder().read(Volume.class);
        volume.setManager(new DefaultServiceManager<Volume>(volume, Volume.class));
        device = new LocalDevice(new DeviceIdentity(new UDN(UUID.randomUUID())), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(name), new LocalService[]{transport, volume});
    }

    public String getUri() {
        return transport.getManager().getImplementation().uri;
    }

    public TransportState getState() {
        return transport.getManager().getImplementation().state;
    }

    /** Bytes read from the media URI when playback last started. */
    public long getFetchedBytes() {
        return transport.getManager().getImplementation().fetched;
    }

    public int getVolume() {
        return volume.getManager().getImplementation().volume;
    }

    public static class Transport extends AbstractAVTransportService {
        volatile String uri;
        volatile String metadata;
        volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
        volatile long fetched;

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) throws AVTransportException {
            uri = currentURI;
            metadata = currentURIMetaData;
            state = TransportState.STOPPED;
        }

        /** Starts the media: fetches it (a LAN address through 127.0.0.1 with the URI's port and path) unless it resumes a pause. */
        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            if (uri == null) {
                throw new AVTransportException(ErrorCode.ACTION_FAILED, "no media");
            }
            // Resuming a pause skips the fetch, so getFetchedBytes keeps the count from the last
            // full start.
            if (state != TransportState.PAUSED_PLAYBACK) {
                try {
                    URL given = new URL(uri);
                    // a web address is fetched as given (through the JVM's proxy setting here)
                    URL local = !given.getHost().matches("[0-9.]+") ? given : given.getFile().indexOf('%') >= 0
                            ? new URL("http", "127.0.0.1", given.getPort(), given.getFile())
                            : new URL(new URI("http", null, "127.0.0.1", given.getPort(), given.getPath(), given.getQuery(), null).toASCIIString());
                    // A real renderer decodes and shows the stream, but this one only reads it to
                    // the end and counts the bytes, so play returns after the whole download, and
                    // a failed read leaves the state STOPPED.
                    InputStream in = local.openStream();
                    long count = 0;
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        count += n;
                    }
                    in.close();
                    fetched = count;
                } catch (Exception e) {
                    state = TransportState.STOPPED;
                    throw new AVTransportException(ErrorCode.ACTION_FAILED, "cannot fetch " + uri + ": " + e);
                }
            }
            state = TransportState.PLAYING;
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            state = TransportState.PAUSED_PLAYBACK;
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            state = TransportState.STOPPED;
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            return new TransportInfo(state);
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            return new MediaInfo(uri, metadata);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            // No position or duration is ever reported: each call gives an empty PositionInfo,
            // unlike a TV that is playing.
            return new PositionInfo();
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            return new TransportSettings();
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) throws Exception {
            return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Stop};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) throws AVTransportException {
            // Next URI, recording, seek, next, previous, play mode and record quality are all
            // refused with OPTIONAL_ACTION.
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }
    }

    public static class Volume extends AbstractAudioRenderingControl {
        volatile int volume = 50;
        volatile boolean mute;

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return new UnsignedIntegerTwoBytes(volume);
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
            volume = desiredVolume.getValue().intValue();
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            return mute;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
            mute = desiredMute;
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }
}
