/*
 * Reads one text sticker's colours and alphas into an array before a change and again after it;
 * undo writes the before array back onto the sticker and redo the after one. Both recordBefore and
 * recordAfter need to have run before the command is undone or redone, since restore reads every
 * slot of the array it gets.
 */
package history;

import com.prisario.photoeditor.view.sticker.TextSticker;

import palette.ColorItem;

/** One change to a text sticker's colours, as they were before and after it, to take back or do again. */
public class StickerCommand {

    private final TextSticker sticker;
    private Object[] before;
    private Object[] after;

    public StickerCommand(TextSticker sticker) {
        this.sticker = sticker;
    }

    private Object[] record() {
        // The slots run colour then alpha for text, stroke, shadow and glow, and restore casts by
        // this same order, so the two must change together.
        return new Object[]{sticker.getTextColor(), sticker.getTextAlpha(), sticker.getStrokeColor(), sticker.getStrokeAlpha(),
                sticker.getShadowColor(), sticker.getShadowAlpha(), sticker.getGlowColor(), sticker.getGlowAlpha()};
    }

    public void recordBefore() {
        before = record();
    }

    public void recordAfter() {
        after = record();
    }

    private void restore(Object[] state) {
        sticker.setTextColor((ColorItem) state[0]);
        sticker.setTextAlpha((Integer) state[1]);
        sticker.setStrokeColor((ColorItem) state[2]);
        sticker.setStrokeAlpha((Integer) state[3]);
        sticker.setShadowColor((ColorItem) state[4]);
        sticker.setShadowAlpha((Integer) state[5]);
        sticker.setGlowColor((ColorItem) state[6]);
        sticker.setGlowAlpha((Integer) state[7]);
    }

    public void undo() {
        restore(before);
    }

    public void redo() {
        restore(after);
    }
}
