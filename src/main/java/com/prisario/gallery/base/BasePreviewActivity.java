package com.prisario.gallery.base;

/** Base of the gallery's screens that list pictures and open them full screen. */
public abstract class BasePreviewActivity extends BaseGalleryActivity {
}
