// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_ONE = 1;
    int STATE_IDLE = 1;
    int STATE_READY = 3;
}
