package history;

import java.util.ArrayDeque;
import java.util.Deque;

/** The text tool's colour changes, to take back (undo) and do again (redo) in order. */
public final class CommandManager {

    private static final CommandManager INSTANCE = new CommandManager();

    private final Deque<StickerCommand> done = new ArrayDeque<>();
    private final Deque<StickerCommand> undone = new ArrayDeque<>();

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    /** A new text tool starts: the changes of the last one, to stickers it held, go. */
    public void clear() {
        done.clear();
        undone.clear();
    }

    public void addCommand(StickerCommand command) {
        done.push(command);
        undone.clear();
    }

    /** Takes back the last change; false when there is none. */
    public boolean undo() {
        if (done.isEmpty()) {
            return false;
        }
        StickerCommand command = done.pop();
        command.undo();
        undone.push(command);
        return true;
    }

    /** Does again the last change taken back; false when there is none. */
    public boolean redo() {
        if (undone.isEmpty()) {
            return false;
        }
        StickerCommand command = undone.pop();
        command.redo();
        done.push(command);
        return true;
    }
}
