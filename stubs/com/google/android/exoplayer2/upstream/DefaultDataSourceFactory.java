// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    /**
     * Both arguments are ignored; ExoPlayer's factory uses them to build data sources.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
