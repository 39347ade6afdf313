package brush;

/** A doodle pen: this one draws in the pen's colour. */
public class BrushItem {
}
