package com.prisario.gallery.base;

import com.prisario.photoeditor.base.BaseActivity;

/** Base of the gallery's screens. */
public abstract class BaseGalleryActivity extends BaseActivity {
}
