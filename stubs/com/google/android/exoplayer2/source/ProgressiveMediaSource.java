// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ProgressiveMediaSource {
    public static class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        /**
         * The URI is ignored, and nothing is ever loaded from it, unlike ExoPlayer.
         */
        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource();
        }
    }
}
