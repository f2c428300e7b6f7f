// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/** Keeps what is set on it; plays nothing. */
public class SimpleExoPlayer implements Player {
    private boolean playWhenReady;
    private float volume = 1f;
    private int repeatMode;
    private int playbackState = STATE_IDLE;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void seekTo(int windowIndex, long positionMs) {
    }

    public void prepare(ProgressiveMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // Ready at once here; ExoPlayer passes through buffering first.
        playbackState = STATE_READY;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void stop() {
        // Clearing playWhenReady is this stub's own behavior; ExoPlayer's stop leaves it
        // unchanged.
        playWhenReady = false;
        playbackState = STATE_IDLE;
    }

    public void release() {
        stop();
    }
}
