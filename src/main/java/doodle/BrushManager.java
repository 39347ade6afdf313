package doodle;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of a doodle not yet applied, in order, and those undone: what undo and redo give
 * back is the strokes to show. Its listeners hear how many steps can be undone and redone.
 */
public final class BrushManager {

    public interface BrushListener {
        void updateUndoRedo(int undoCount, int redoCount);
    }

    private static final BrushManager INSTANCE = new BrushManager();

    private final List<Object> done = new ArrayList<>();
    private final List<Object> undone = new ArrayList<>();
    private final List<BrushListener> listeners = new ArrayList<>();

    public static BrushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(BrushListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (BrushListener listener : listeners) {
            listener.updateUndoRedo(done.size(), undone.size());
        }
    }

    /** A stroke was drawn: what was undone cannot be redone any more. */
    public void add(Object stroke) {
        done.add(stroke);
        undone.clear();
        notifyListeners();
    }

    /** The strokes left once the last is taken back. */
    public List<Object> undo() {
        if (!done.isEmpty()) {
            undone.add(done.remove(done.size() - 1));
            notifyListeners();
        }
        return new ArrayList<>(done);
    }

    /** The strokes with the last undone one back. */
    public List<Object> redo() {
        if (!undone.isEmpty()) {
            done.add(undone.remove(undone.size() - 1));
            notifyListeners();
        }
        return new ArrayList<>(done);
    }

    /** Forgets the strokes (applied or dropped). */
    public void reset() {
        done.clear();
        undone.clear();
        notifyListeners();
    }

    /** The editor closed: its panels hear no more. */
    public void release() {
        reset();
        listeners.clear();
    }
}
