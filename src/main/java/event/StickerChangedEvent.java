package event;

/** Posted when the recent stickers changed, so the sticker panel shows them again. */
public class StickerChangedEvent {
}
