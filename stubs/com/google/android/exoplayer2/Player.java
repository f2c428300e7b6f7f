// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_ONE = 1;
}
