package draw;

/** What a brush effect styles: the stroke being drawn. */
public interface BrushStyle {
}
