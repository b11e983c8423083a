// Stand-in for the Lelink casting SDK: once set up with a context, one stand-in receiver; connect/play/pause/volume/mirror answer through the listeners.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    public static final int BROWSE_SUCCESS = 1;
    public static final int BROWSE_FAILED = -1;
    public static final int CONNECT_SUCCESS = 1;
    public static final int DISCONNECT = 212000;
    public static final int PUSH_ERROR = 210000;
    public static final int PUSH_ERROR_FILE_NOT_EXISTS = 210001;
    public static final int PUSH_ERROR_TV_OFFLINE = 210004;
    public static final int MIRROR_ERROR = 211005;
    public static final int MIRROR_ERROR_RECEIVER_GONE = 211031;
    private static final int VOLUME_STEP = 10;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo receiver = new LelinkServiceInfo("客厅电视", "127.0.0.1");
    private Context context;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;

    private LelinkServiceInfo connected;
    private LelinkPlayerInfo current;
    private boolean playing;
    private boolean paused;
    private int volume = 50;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the SDK up with the application's context; until then browsing finds nothing.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    /**
     * Unlike the real SDK, which searches the local network for receivers, this answers once,
     * either with the single fixed receiver or, before init, with BROWSE_FAILED and an empty list.
     */
    public void startBrowse() {
        final List<LelinkServiceInfo> found = new ArrayList<>();
        if (context != null) {
            found.add(receiver);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (browseListener != null) {
                    browseListener.onBrowse(found.isEmpty() ? BROWSE_FAILED : BROWSE_SUCCESS, found);
                }
            }
        });
    }

    /**
     * Here each startBrowse answers once, so there is no running search to stop.
     */
    public void stopBrowse() {
    }

    /**
     * Any receiver other than null connects at once, with no network contact.
     */
    public void connect(final LelinkServiceInfo info) {
        if (info == null) {
            return;
        }
        connected = info;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnect(info, CONNECT_SUCCESS);
                }
            }
        });
    }

    public void disConnect(final LelinkServiceInfo info) {
        if (info == null || connected == null || !connected.getIp().equalsIgnoreCase(info.getIp())) {
            return;
        }
        connected = null;
        playing = false;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onDisconnect(info, DISCONNECT, 0);
                }
            }
        });
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (connected == null) {
            error(PUSH_ERROR, PUSH_ERROR_TV_OFFLINE);
        } else if (!readable(info)) {
            error(PUSH_ERROR, PUSH_ERROR_FILE_NOT_EXISTS);
        } else {
            start(info);
        }
    }

    /**
     * The sender streams the local media to the receiver, so it must be able to open it.
     */
    private boolean readable(LelinkPlayerInfo info) {
        if (context == null || info.getLocalUri() == null) {
            return false;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(info.getLocalUri());
            if (in == null) {
                return false;
            }
            in.close();
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public void startMirror(LelinkPlayerInfo info) {
        LelinkServiceInfo target = info.getLelinkServiceInfo();
        if (connected == null || target == null || !connected.getIp().equalsIgnoreCase(target.getIp())) {
            error(MIRROR_ERROR, MIRROR_ERROR_RECEIVER_GONE);
        } else {
            start(info);
        }
    }

    /**
     * Playback is only imitated: onLoading and onStart fire straight away, and nothing here ever
     * calls onPositionUpdate, onCompletion or onSeekComplete.
     */
    private void start(LelinkPlayerInfo info) {
        current = info;
        playing = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onLoading();
                    playListener.onStart();
                }
            }
        });
    }

    public void pause() {
        if (!playing || paused) {
            return;
        }
        paused = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onPause();
                }
            }
        });
    }

    public void resume() {
        if (!playing || !paused) {
            return;
        }
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onStart();
                }
            }
        });
    }

    public void stopPlay() {
        if (!playing) {
            return;
        }
        playing = false;
        paused = false;
        current = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onStop();
                }
            }
        });
    }

    public void addVolume() {
        changeVolume(VOLUME_STEP);
    }

    public void subVolume() {
        changeVolume(-VOLUME_STEP);
    }

    /**
     * The volume lives only in this stub, starting at 50 and moving in steps of 10 within 0 to
     * 100, so one addVolume from 50 reports onVolumeChanged(0.6).
     */
    private void changeVolume(int step) {
        if (connected == null) {
            return;
        }
        volume = Math.max(0, Math.min(100, volume + step));
        final float percent = volume / 100f;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onVolumeChanged(percent);
                }
            }
        });
    }

    private void error(final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onError(what, extra);
                }
            }
        });
    }
}
