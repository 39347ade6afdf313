/*
 * Copies view ids from the gallery package's R class into public static int fields of the same
 * names, so code reads them all from this one class. Each field takes its value once, when the
 * class is first loaded; the fields are not final, so a write to any of them changes what every
 * later reader sees.
 */
package ids;

import com.prisario.gallery.R;

/** View ids under the names the code reads them by, generated against aapt's R. */
public final class ViewIds {

    /**
     * Each field holds the R.id value of its own name and nothing else; a name with no id in R
     * stops the build, so a field removed from a layout must be removed here too.
     */
    public static int activity_homepage_pro_view = R.id.activity_homepage_pro_view;
    public static int activity_homepage_tab_item_text = R.id.activity_homepage_tab_item_text;
    public static int add_photo = R.id.add_photo;
    public static int add_text = R.id.add_text;
    public static int adjust_first = R.id.adjust_first;
    public static int adjust_second = R.id.adjust_second;
    public static int back = R.id.back;
    public static int banner_container = R.id.banner_container;
    public static int blend = R.id.blend;
    public static int brush = R.id.brush;
    public static int canvas_layout = R.id.canvas_layout;
    public static int color_picker_view = R.id.color_picker_view;
    public static int cutout = R.id.cutout;
    public static int doodle = R.id.doodle;
    public static int download_progress = R.id.download_progress;
    /**
     * Ids are read by these names as they stand; a field renamed here must be renamed at every
     * reader, as R keeps the old name.
     */
    public static int draw_blank_view = R.id.draw_blank_view;
    public static int effect_first = R.id.effect_first;
    public static int effect_second = R.id.effect_second;
    public static int effect_third = R.id.effect_third;
    public static int filter_category_list = R.id.filter_category_list;
    public static int filter_category_name = R.id.filter_category_name;
    public static int filter_category_thumb = R.id.filter_category_thumb;
    public static int filter_material_back = R.id.filter_material_back;
    public static int filter_material_check = R.id.filter_material_check;
    public static int filter_material_layout = R.id.filter_material_layout;
    public static int filter_material_list = R.id.filter_material_list;
    public static int filter_material_name = R.id.filter_material_name;
    public static int filter_material_thumb = R.id.filter_material_thumb;
    public static int filter_seek_layout = R.id.filter_seek_layout;
    public static int frame = R.id.frame;
    public static int frame_confirm = R.id.frame_confirm;
    public static int frame_tab_layout = R.id.frame_tab_layout;
    public static int frame_view_pager = R.id.frame_view_pager;
    public static int freestyle_view = R.id.freestyle_view;
    public static int item_container = R.id.item_container;
    public static int panel_container = R.id.panel_container;
    /**
     * Two fields naming one id would both hold it; each field here names a different id.
     */
    public static int preview_image = R.id.preview_image;
    public static int recycler_view = R.id.recycler_view;
    public static int root_view = R.id.root_view;
    public static int save = R.id.save;
    public static int space_view = R.id.space_view;
    public static int sticker_panel = R.id.sticker_panel;
    public static int sticker_view = R.id.sticker_view;
    public static int text_done = R.id.text_done;
    public static int text_input = R.id.text_input;
    public static int text_input_overlay = R.id.text_input_overlay;
    public static int text_restore = R.id.text_restore;
    public static int texture_check = R.id.texture_check;
    public static int texture_close = R.id.texture_close;
    public static int texture_list = R.id.texture_list;
    public static int texture_name = R.id.texture_name;
    public static int texture_seek_layout = R.id.texture_seek_layout;
    public static int texture_thumb = R.id.texture_thumb;
    public static int tool_scroll_view = R.id.tool_scroll_view;
    public static int top_panel = R.id.top_panel;
    public static int touch_image_view = R.id.touch_image_view;

    /**
     * The private constructor keeps the class from being made: it holds only static fields, read
     * through the class itself.
     */
    private ViewIds() {
    }
    /**
     * Fields placed after the constructor are set in the same class load as those before it, in
     * the order they are written, so their place in the file changes nothing for readers.
     */
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_confirm = R.id.btn_confirm;
    public static int btn_eraser = R.id.btn_eraser;
    public static int btn_redo = R.id.btn_redo;
    public static int btn_undo = R.id.btn_undo;
    public static int doodle_layout = R.id.doodle_layout;
    public static int draw_view = R.id.draw_view;
    public static int pen_preview = R.id.pen_preview;
    public static int rv_brush = R.id.rv_brush;
    public static int rv_color = R.id.rv_color;
    public static int rv_pattern = R.id.rv_pattern;
    public static int seek_bar = R.id.seek_bar;
    public static int tab_layout = R.id.tab_layout;
    public static int tv_mode = R.id.tv_mode;
    public static int tv_size = R.id.tv_size;
    public static int view_pager = R.id.view_pager;
}
