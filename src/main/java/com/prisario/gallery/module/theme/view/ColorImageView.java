package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.gallery.R;

import theme.Theme;
import theme.ThemeManager;

/**
 * A mark (a check mark unless the layout gives another image) drawn in the theme's accent colour
 * while selected or highlighted, and in its text colour otherwise (its icon colour is the bars').
 * A view attached to it, such as the circle behind a check mark, shows, hides and is selected
 * together with it.
 */
public class ColorImageView extends AppCompatImageView {

    private View attachedView;
    private boolean highlighted;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.ic_check_views);
        }
        updateColor();
    }

    /** Takes over this view's visibility and selected state now and on every change. */
    public void attachView(View view) {
        attachedView = view;
        view.setVisibility(getVisibility());
        view.setSelected(isSelected());
    }

    /** Draws the mark in the accent colour even when not selected (false: by selection only). */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only some marks have a view attached.
        if (attachedView != null) {
            attachedView.setSelected(selected);
        }
        updateColor();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (attachedView != null) {
            attachedView.setVisibility(visibility);
        }
    }

    private void updateColor() {
        updateColor(isSelected());
    }

    /** Draws the mark as selected, or not, whatever its selected state. */
    public void updateColor(boolean selected) {
        Theme theme = ThemeManager.getInstance().getTheme();
        setColorFilter(selected || highlighted ? theme.getAccentColor() : theme.getTextColor());
    }
}
