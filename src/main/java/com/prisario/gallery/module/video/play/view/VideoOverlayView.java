package com.prisario.gallery.module.video.play.view;

import com.prisario.gallery.R;

/** The video player's overlay; for now only the names of its zoom modes, which the settings offer. */
public class VideoOverlayView {

    /** Zoom modes of the player, by ViewSettings.getZoomIndex(). */
    public static final int[] ZOOM_LABELS = {R.string.zoom_fit, R.string.zoom_fill, R.string.zoom_stretch,
            R.string.zoom_original};
}
