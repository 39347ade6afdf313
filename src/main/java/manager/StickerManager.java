package manager;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import history.HistoryListener;

/**
 * The cutout's history: the marks after each stroke, the first those it started with. Undo and
 * redo give the marks to show; its listener hears how many steps each can take.
 */
public final class StickerManager {

    /** Hears the cutout's tabs (paint, shape). */
    public interface StickerListener {
        void onTabSelected(int pos);
    }

    private static final StickerManager INSTANCE = new StickerManager();

    private final List<Bitmap> states = new ArrayList<>();
    private int current = -1;
    private HistoryListener listener;

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /** The marks after a stroke: what was undone cannot be redone any more. */
    public void record(Bitmap state) {
        states.subList(current + 1, states.size()).clear();
        states.add(state);
        current++;
        notifyListener();
    }

    public Bitmap undo() {
        current = Math.max(0, current - 1);
        notifyListener();
        return states.get(current);
    }

    public Bitmap redo() {
        current = Math.min(states.size() - 1, current + 1);
        notifyListener();
        return states.get(current);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onHistoryChanged(current, states.size() - 1 - current);
        }
    }

    /** The cutout closed: its history goes. */
    public void release() {
        states.clear();
        current = -1;
        listener = null;
    }
}
