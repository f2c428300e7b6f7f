// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    /**
     * The context is ignored and no renderers are ever built, unlike ExoPlayer's factory.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
