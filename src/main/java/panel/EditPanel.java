package panel;

import android.view.View;

/**
 * A panel an editor's panel switcher shows below (or in place of) its tool bar: its view and
 * height, whether it keeps the back key, hides the editor's bottom bar or goes in the second
 * container, and what it does as it shows and hides.
 */
public interface EditPanel {

    View getView();

    int getHeight();

    /** Whether the panel keeps itself open at back, having handled it. */
    boolean isPinned();

    /** Whether the editor's bottom bar makes way while the panel shows. */
    boolean affectsBottomPanel();

    /** Whether the panel goes in the second container (frames do). */
    boolean isSecondaryPanel();

    void show();

    void hide();
}
