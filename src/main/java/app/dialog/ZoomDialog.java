/*
 * Lists the string resources in VideoOverlayView.ZOOM_LABELS and marks the index stored in
 * ViewSettings. A choice stores the new index, then passes the label's text, not its index, to the
 * listener.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import base.BaseDialog;
import display.ViewSettings;

/** Picks the zoom of the player, one of VideoOverlayView.ZOOM_LABELS; tells the new name. */
public class ZoomDialog extends BaseDialog {
    private final ZoomListener listener;

    public ZoomDialog(Activity activity, ZoomListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        CharSequence[] labels = new CharSequence[VideoOverlayView.ZOOM_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(VideoOverlayView.ZOOM_LABELS[i]);
        }
        // The stored index is used to mark a row of this same array; onChoiceChanged stores
        // indexes of it.
        return createChoiceView(R.string.dlg_zoom_title, labels, ViewSettings.getInstance().getZoomIndex());
    }

    @Override
    protected void onChoiceChanged(int index) {
        ViewSettings.getInstance().setZoomIndex(index);
        // The index is stored before the listener is told, so the listener already sees the new
        // zoom.
        listener.onZoomSelected(context.getString(VideoOverlayView.ZOOM_LABELS[index]));
    }

    public interface ZoomListener {
        void onZoomSelected(String name);
    }
}
