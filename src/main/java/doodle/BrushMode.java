package doodle;

/** What a mosaic stroke does: paint with the brush, or erase back to the picture. */
public enum BrushMode {
    BRUSH, ERASER
}
