package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** The pen panels' size bar: a plain editors' seek bar under the name their layouts give. */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
