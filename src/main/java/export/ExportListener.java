package export;

import java.util.List;

/** Hears how a save of several files ended: whether any was written, and the paths written. */
public interface ExportListener {

    void onResult(boolean success, List<String> paths);
}
