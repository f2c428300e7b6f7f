// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // All arguments are ignored; ExoPlayer builds the player from them.
        return new SimpleExoPlayer();
    }
}
