package app.editor.panel;

import android.view.View;

import filter.FilterItem;

/** The host of the photo editor's filter page: it shows the picture with the filter applied. */
public interface EditorCallback {

    /** The view holding the intensity row ll_progress: its seek bar, then its label. */
    View getPanelRoot();

    void applyEffect(FilterItem effect);

    /** The applied filter's intensity changed. */
    void refreshPreview();
}
