package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;

/** The private area's picture picker: it comes with the private area. */
public abstract class AddPrivacyActivity extends BaseGalleryActivity {

    /** Shows the pictures of the album tapped in the album list. */
    public abstract void loadGroupPictures(GroupEntity group);
}
