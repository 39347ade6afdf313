/*
 * Collects drawable resource ids as public static int fields, each copied from its R.drawable
 * entry when the class is first initialized, so callers read an id here instead of from R. A field
 * is only an id for the resource APIs; nothing here loads a drawable. The fields are not final, so
 * an assignment anywhere changes the id every later reader gets.
 */
package app.ids;

import com.prisario.gallery.R;

/** Drawable ids under the names the code reads them by, generated against aapt's R. */
public final class ColorIds {

    /**
     * Fields here are sorted alphabetically by name, which is why the bg_swatch ids run five,
     * four, one, three, two; the order carries no meaning, as each field reads R on its own.
     */
    public static int bg_swatch_five = R.drawable.bg_swatch_five;
    public static int bg_swatch_four = R.drawable.bg_swatch_four;
    public static int bg_swatch_one = R.drawable.bg_swatch_one;
    public static int bg_swatch_three = R.drawable.bg_swatch_three;
    public static int bg_swatch_two = R.drawable.bg_swatch_two;
    public static int category_highlight = R.drawable.category_highlight;
    public static int checkDrawable = R.drawable.checkDrawable;
    public static int D6 = R.drawable.D6;
    /**
     * The one field whose name differs from its resource: the field is camel-cased but the
     * resource is dialogbackground, so searching the resources for dialogBackground finds nothing.
     */
    public static int dialogBackground = R.drawable.dialogbackground;
    public static int E6 = R.drawable.E6;
    /**
     * A drawable renamed or removed among the resources breaks compilation of this class at its
     * line, since every field names R directly.
     */
    public static int ic_add_photo = R.drawable.ic_add_photo;
    public static int ic_background = R.drawable.ic_background;
    public static int ic_color_picker = R.drawable.ic_color_picker;
    public static int ic_crop = R.drawable.ic_crop;
    public static int ic_delete = R.drawable.ic_delete;
    public static int ic_edit = R.drawable.ic_edit;
    public static int ic_flip = R.drawable.ic_flip;
    public static int ic_flip_horizontal = R.drawable.ic_flip_horizontal;
    public static int ic_flip_vertical = R.drawable.ic_flip_vertical;
    public static int ic_frame_none = R.drawable.ic_frame_none;
    public static int ic_move_bottom = R.drawable.ic_move_bottom;
    public static int ic_move_down = R.drawable.ic_move_down;
    public static int ic_move_top = R.drawable.ic_move_top;
    public static int ic_move_up = R.drawable.ic_move_up;
    public static int ic_none = R.drawable.ic_none;
    public static int ic_opacity = R.drawable.ic_opacity;
    public static int ic_panel_confirm = R.drawable.ic_panel_confirm;
    public static int ic_remove = R.drawable.ic_remove;
    public static int ic_replace = R.drawable.ic_replace;
    public static int ic_rotate = R.drawable.ic_rotate;
    public static int ic_shadow_opacity = R.drawable.ic_shadow_opacity;
    public static int ic_spacing = R.drawable.ic_spacing;
    public static int ic_spacing_outer = R.drawable.ic_spacing_outer;
    public static int ic_swap = R.drawable.ic_swap;
    /**
     * ic_toolbar_adjust_alt is its own resource, not a variant built from ic_toolbar_adjust; the
     * two ids are unrelated values.
     */
    public static int ic_toolbar_adjust = R.drawable.ic_toolbar_adjust;
    public static int ic_toolbar_adjust_alt = R.drawable.ic_toolbar_adjust_alt;
    public static int ic_toolbar_blend = R.drawable.ic_toolbar_blend;
    public static int ic_toolbar_brush = R.drawable.ic_toolbar_brush;
    public static int ic_toolbar_editor = R.drawable.ic_toolbar_editor;
    public static int ic_toolbar_flip_first = R.drawable.ic_toolbar_flip_first;
    public static int ic_toolbar_flip_second = R.drawable.ic_toolbar_flip_second;
    public static int ic_toolbar_rotate = R.drawable.ic_toolbar_rotate;
    public static int ic_toolbar_tool = R.drawable.ic_toolbar_tool;
    public static int item_selected_foreground = R.drawable.item_selected_foreground;
    public static int rotateControlIcon = R.drawable.rotateControlIcon;
    public static int scaleControlIcon = R.drawable.scaleControlIcon;
    public static int selected_border = R.drawable.selected_border;
    public static int selected_foreground = R.drawable.selected_foreground;
    public static int swatchDrawable = R.drawable.swatchDrawable;
    public static int texture_check_mark = R.drawable.texture_check_mark;
    public static int texture_none = R.drawable.texture_none;
    public static int X4 = R.drawable.X4;

    /**
     * Private so the class is never instantiated; the fields declared after it are still
     * initialised with the rest, in textual order.
     */
    private ColorIds() {
    }
    /**
     * These fields sit outside the sorted block above; their place changes nothing, as each reads
     * its own R entry.
     */
    public static int ic_panel_close = R.drawable.ic_panel_close;
    public static int selected_frame = R.drawable.selected_frame;
    public static int ic_glitch_none = R.drawable.ic_glitch_none;
    public static int ic_glitch_check = R.drawable.ic_glitch_check;
    public static int glitch_none = R.drawable.glitch_none;
    public static int ic_check = R.drawable.ic_check;
    public static int ic_menu_close = R.drawable.ic_menu_close;
    /**
     * The ic_tool_ ids are a set apart from the ic_toolbar_ and plain ic_ ids above: ic_tool_crop
     * and ic_crop, for example, are two different resources.
     */
    public static int ic_tool_adjust = R.drawable.ic_tool_adjust;
    public static int ic_tool_crop = R.drawable.ic_tool_crop;
    public static int ic_tool_edit = R.drawable.ic_tool_edit;
    public static int ic_tool_filter = R.drawable.ic_tool_filter;
    public static int ic_tool_flip_horizontal = R.drawable.ic_tool_flip_horizontal;
    public static int ic_tool_flip_vertical = R.drawable.ic_tool_flip_vertical;
    public static int ic_tool_frame = R.drawable.ic_tool_frame;
    public static int ic_tool_glitch = R.drawable.ic_tool_glitch;
    public static int ic_tool_move_down = R.drawable.ic_tool_move_down;
    public static int ic_tool_move_left = R.drawable.ic_tool_move_left;
    public static int ic_tool_move_right = R.drawable.ic_tool_move_right;
    public static int ic_tool_move_up = R.drawable.ic_tool_move_up;
    public static int ic_tool_replace = R.drawable.ic_tool_replace;
    public static int item_select_frame = R.drawable.item_select_frame;
}
