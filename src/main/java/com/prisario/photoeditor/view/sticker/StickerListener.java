package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

import r9.StickerItem;

/** Hears the sticker view: a sticker selected or let go, tapped again, tapped twice (to edit), and each touch's start. */
public interface StickerListener {

    void onStickerSelected(StickerItem stickerItem);

    void onStickerDeselected(StickerItem stickerItem);

    void onStickerEdit(StickerItem stickerItem);

    void onStickerClicked(StickerItem stickerItem);

    void onStickerTouchStart(MotionEvent motionEvent);
}
