package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

/** The eyedropper's button: a white ring around the colour it picked, or around nothing. */
public class ColorPickerButton extends ColorButton {

    public ColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        setSelected(true);
    }
}
