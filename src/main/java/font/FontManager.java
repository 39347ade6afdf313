/*
 * Holds one shared list of five device font families, each with a display name, family and style.
 * The text tool reads it through getInstance().getFonts(); the first entry, plain sans-serif, is
 * the text's default.
 */
package font;

import android.graphics.Typeface;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.Arrays;
import java.util.List;

/** The text tool's fonts: the device's own families (the first is the text's default). */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    /**
     * Arrays.asList gives a fixed-size list: entries can be replaced but not added or removed.
     */
    private final List<FontEntity> fonts = Arrays.asList(new FontEntity("Sans", "sans-serif", Typeface.NORMAL),
            new FontEntity("Sans Bold", "sans-serif", Typeface.BOLD), new FontEntity("Serif", "serif", Typeface.NORMAL),
            new FontEntity("Serif Italic", "serif", Typeface.ITALIC), new FontEntity("Mono", "monospace", Typeface.NORMAL));

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
