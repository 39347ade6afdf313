package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/** Told by the StitchView of a tap: the photo now selected, or null when none is. */
public interface OnStitchViewOperateListener {

    void onSelect(StitchPhoto photo);
}
