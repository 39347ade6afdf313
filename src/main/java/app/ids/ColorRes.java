/*
 * Holds colour resource ids as public static int fields copied from R.color when the class is
 * first initialized; an id still has to be resolved against a Context to give a colour value.
 * Fields are not final, so an assignment anywhere changes what every later reader gets.
 */
package app.ids;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class ColorRes {

    /**
     * Sorted alphabetically by field name; each line reads its own R.color entry, so the order
     * carries no meaning.
     */
    public static int accent = R.color.accent;
    public static int add_photo_background = R.color.add_photo_background;
    public static int check_background = R.color.check_background;
    public static int colorPrimary = R.color.colorPrimary;
    public static int d = R.color.d;
    public static int defaultBackground = R.color.defaultBackground;
    public static int e = R.color.e;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
    public static int image_background = R.color.image_background;
    public static int normal_color = R.color.normal_color;
    public static int normal_text = R.color.normal_text;
    public static int p = R.color.p;
    public static int selected_color = R.color.selected_color;
    public static int selected_stroke = R.color.selected_stroke;
    public static int selected_text = R.color.selected_text;
    public static int selected_tint = R.color.selected_tint;
    public static int selectionBorder = R.color.selectionBorder;
    public static int status_bar = R.color.status_bar;
    public static int strokeColor = R.color.strokeColor;
    public static int text_normal = R.color.text_normal;
    public static int text_selected = R.color.text_selected;

    /**
     * Private so the class is never instantiated; the five fields below it are still initialised,
     * in textual order, with the rest.
     */
    private ColorRes() {
    }
    public static int selected = R.color.selected;
    public static int unselected = R.color.unselected;
    public static int color_selected = R.color.color_selected;
    public static int color_unselected = R.color.color_unselected;
    public static int glitch_check_background = R.color.glitch_check_background;
}
