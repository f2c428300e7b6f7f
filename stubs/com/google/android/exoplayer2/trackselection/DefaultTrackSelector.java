// Stand-in for the ExoPlayer video player (not served here): a plain stand-in that renders nothing.
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here; ExoPlayer's selector picks which tracks the renderers play.
 */
public class DefaultTrackSelector {
}
