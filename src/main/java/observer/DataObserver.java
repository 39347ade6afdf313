package observer;

import java.util.ArrayList;
import java.util.List;

/** Data that tells its listeners when it changed. */
public class DataObserver {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final List<OnDataChangedListener> listeners = new ArrayList<>();

    public void addListener(OnDataChangedListener listener) {
        listeners.add(listener);
    }

    /** Screens remove themselves when destroyed, so the data does not keep them alive. */
    public void removeListener(OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    protected void notifyDataChanged() {
        for (OnDataChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }
}
