package palette;

/** The kinds of colours the text tool offers: plain ones and two-colour gradients. */
public enum ColorType {
    COLOR, GRADIENT_COLOR
}
