package event;

/** Asks the open preview to turn the picture it shows by degree degrees. */
public class RotateImageEvent {

    public final int degree;

    public RotateImageEvent(int degree) {
        this.degree = degree;
    }
}
