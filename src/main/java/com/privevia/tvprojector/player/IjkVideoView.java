/*
 * Plays a video through ijkplayer onto a TextureView inside this frame and forwards the player's
 * events to one PlayerListener. openVideo builds a fresh player for the stored path, wires its
 * callbacks and prepares it asynchronously. Playback begins in onPrepared unless pause cleared
 * playWhenPrepared in the meantime. The surface comes separately from the TextureView and is
 * attached to the current player, whether it appears before or after that player. prepared marks
 * when the player may be started, stopped or queried, and is reset on every release.
 */
package com.privevia.tvprojector.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video on a TextureView through ijkplayer and reports to a PlayerListener. Playback
 * starts once the player is prepared; a stopped player is opened again by resume.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private IjkMediaPlayer player;
    private Surface surface;
    private String path;
    private boolean looping;
    private boolean prepared;
    private boolean playWhenPrepared;
    private PlayerListener listener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture view fills the frame and reports its surface life cycle back to this view.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the path so resume can reopen it after stop, then opens it at once, replacing any
     * current player.
     */
    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    public void playVideo(String path) {
        setVideoPath(path);
    }

    private void openVideo() {
        // Releases an earlier player first, so only one player exists at a time and the listener
        // hears of the old one's stop and release.
        releasePlayer();
        player = new IjkMediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The listener decides whether the error counts as handled; without a listener it
                // is unhandled.
                return listener != null && listener.onError(what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        playWhenPrepared = true;
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void start() {
        player.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        // prepared is checked first, so a player that is still preparing is never asked whether it
        // plays.
        return player != null && prepared && player.isPlaying();
    }

    public void pause() {
        // Cleared even when nothing is playing, so a player that is still preparing will not start
        // by itself.
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resume() {
        // After stop the player is null, so resume reopens the saved path from the start; while
        // the player is still preparing it only asks for playback once it is ready.
        if (player == null) {
            if (path != null) {
                openVideo();
            }
        } else if (prepared) {
            if (!player.isPlaying()) {
                start();
            }
        } else {
            playWhenPrepared = true;
        }
    }

    public void resumePlay() {
        resume();
    }

    public void stop() {
        releasePlayer();
    }

    public void releasePlayer() {
        if (player == null) {
            return;
        }
        // Only a prepared player is stopped and reported with onStop; every release reports
        // onRelease.
        if (prepared) {
            player.stop();
            if (listener != null) {
                listener.onStop();
            }
        }
        player.release();
        player = null;
        prepared = false;
        if (listener != null) {
            listener.onRelease();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept so players created later can be given the same surface.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the surface from the player before releasing it; returning true lets the
        // TextureView release its texture.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
