/*
 * Makes its inflated children into tabs: a click on a child gives its own index to the listener.
 * setSelectedIndex marks only the child at that index as selected. After inflation the first child
 * is marked.
 */
package com.prisario.photoeditor.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import manager.StickerManager;

/** A row of tabs, its children: the first is selected at first; a tap on one tells the listener. */
public class NavigationLayout extends LinearLayout {

    private StickerManager.StickerListener listener;
    private int selectedIndex;

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Each pass gets its own copy of i, since the lambda may capture only an effectively
            // final variable.
            int index = i;
            getChildAt(i).setOnClickListener(v -> listener.onTabSelected(index));
        }
        setSelectedIndex(0);
    }

    public void setListener(StickerManager.StickerListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
