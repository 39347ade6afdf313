package history;

/** Hears how many steps of a history can be undone and redone. */
public interface HistoryListener {

    void onHistoryChanged(int undoCount, int redoCount);
}
