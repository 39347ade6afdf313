package doodle;

/** How a finger draws on the mosaic canvas: freehand strokes. */
public enum DrawMode {
    HAND_WRITE
}
