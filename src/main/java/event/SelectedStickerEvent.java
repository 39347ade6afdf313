package event;

/** Posted when a sticker was picked in the sticker panel: its picture, and 1 from a group or 0 from the recent ones. */
public class SelectedStickerEvent {

    private final String sticker;
    private final int type;

    public SelectedStickerEvent(String sticker, int type) {
        this.sticker = sticker;
        this.type = type;
    }

    public String getSticker() {
        return sticker;
    }

    public int getType() {
        return type;
    }
}
