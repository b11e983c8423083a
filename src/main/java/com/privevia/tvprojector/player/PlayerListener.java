/*
 * Callbacks a player reports to: playback lifecycle events, buffering percentage, completion,
 * error and info codes, and the prepared IMediaPlayer.
 */
package com.privevia.tvprojector.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerListener {
    void onBufferingUpdate(int percent);

    void onStart();

    void onPause();

    void onStop();

    void onRelease();

    void onReset();

    void onCompletion();

    boolean onError(int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onPrepared(IMediaPlayer mp);
}
