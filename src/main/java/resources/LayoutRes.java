/*
 * Holds layout resource ids in static int fields, each copied from R.layout when the class is
 * first used, so other code names a layout through these fields rather than through R directly.
 * The fields are not final, so each read returns the field's current value, which starts as the R
 * id. The class is never instantiated; all its members are static.
 */
package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class LayoutRes {

    /**
     * Snake_case fields point to the layout of the same name, while camelCase fields point to the
     * layout spelled with their letters lower-cased, so activityAlbumPrivacy reads
     * R.layout.activityalbumprivacy.
     */
    public static int activity_exclude_album = R.layout.activity_exclude_album;
    /**
     * Each value is a plain int, so the compiler cannot tell a layout id from a menu or drawable
     * id, and passing one to a call that expects another kind of resource still compiles.
     */
    public static int activity_freestyle = R.layout.activity_freestyle;
    public static int activity_homepage_tab_item = R.layout.activity_homepage_tab_item;
    public static int activityAlbumPrivacy = R.layout.activityalbumprivacy;
    public static int activitySearch = R.layout.activitysearch;
    public static int activityPhotoPreview = R.layout.activityphotopreview;
    public static int activityPreview = R.layout.activitypreview;
    public static int dialog_subtitle_loading = R.layout.dialog_subtitle_loading;
    public static int dialogLanguage = R.layout.dialoglanguage;
    public static int dialogSubtitleList = R.layout.dialogsubtitlelist;
    public static int dialogSubtitleRequest = R.layout.dialogsubtitlerequest;
    public static int fragment_frame = R.layout.fragment_frame;
    public static int fragmentVideoPlay = R.layout.fragmentvideoplay;
    public static int fragmentVideoPlayList = R.layout.fragmentvideoplaylist;
    public static int item_filter_category = R.layout.item_filter_category;
    public static int item_filter_material = R.layout.item_filter_material;
    public static int item_frame = R.layout.item_frame;
    public static int item_texture = R.layout.item_texture;
    public static int itemLanguage = R.layout.itemlanguage;
    public static int itemLanguageSelected = R.layout.itemlanguageselected;
    public static int itemSubtitle = R.layout.itemsubtitle;
    public static int layout_freestyle_filter = R.layout.layout_freestyle_filter;
    public static int layout_freestyle_frame = R.layout.layout_freestyle_frame;
    public static int layout_freestyle_texture = R.layout.layout_freestyle_texture;
    public static int setWallpaper = R.layout.setwallpaper;
    public static int dialogOptions = R.layout.dialogoptions;
    public static int itemSearchHistory = R.layout.itemsearchhistory;
    public static int dialogGroupSelect = R.layout.dialoggroupselect;
    public static int itemGroupSelectHeader = R.layout.itemgroupselectheader;
    public static int itemGroupSelect = R.layout.itemgroupselect;
    public static int activity_lock = R.layout.activity_lock;
    public static int activitySetPassword = R.layout.activitysetpassword;
    public static int activitySetSecurity = R.layout.activitysetsecurity;
    public static int itemSecurityQuestion = R.layout.itemsecurityquestion;
    public static int activityPickPhoto = R.layout.activitypickphoto;
    public static int activityPickImage = R.layout.activitypickimage;
    public static int activityAlbumImage = R.layout.activityalbumimage;
    public static int activitySetCover = R.layout.activitysetcover;
    public static int album_bottom_bar = R.layout.album_bottom_bar;
    public static int dialogNewFolder = R.layout.dialognewfolder;
    /**
     * dialogThemeColor and dialog_theme_color are two distinct layouts, dialogthemecolor and
     * dialog_theme_color, and dialog_sort and dialogSort differ the same way, so the exact
     * spelling of the field picks the layout.
     */
    public static int dialogThemeColor = R.layout.dialogthemecolor;
    public static int dialog_count = R.layout.dialog_count;
    public static int dialog_sort = R.layout.dialog_sort;
    public static int dialog_theme_color = R.layout.dialog_theme_color;
    public static int fragment_image_preview = R.layout.fragment_image_preview;
    public static int image_bottom_bar = R.layout.image_bottom_bar;
    public static int item_group_item = R.layout.item_group_item;
    public static int itemAlbum = R.layout.itemalbum;
    public static int itemCollageGroup = R.layout.itemcollagegroup;
    public static int itemCollageImage = R.layout.itemcollageimage;
    public static int itemCollageSelected = R.layout.itemcollageselected;
    public static int itemImage = R.layout.itemimage;
    public static int itemImageHeader = R.layout.itemimageheader;
    public static int itemTrashPhoto = R.layout.itemtrashphoto;
    public static int itemTrash = R.layout.itemtrash;
    public static int layout_sync_image_album = R.layout.layout_sync_image_album;
    public static int page_list = R.layout.page_list;
    public static int select_title_bar = R.layout.select_title_bar;
    public static int settingLayout = R.layout.settinglayout;
    public static int activitySecuritySetting = R.layout.activitysecuritysetting;
    public static int dialogSort = R.layout.dialogsort;
    public static int dialogViewMode = R.layout.dialogviewmode;
    public static int privacyPageContent = R.layout.privacypagecontent;
    public static int selectBottomBar = R.layout.selectbottombar;

    /**
     * The private constructor stops other classes from creating instances; none is needed, since
     * callers reach every field statically.
     */
    private LayoutRes() {
    }
    /**
     * Although these two fields are declared after the constructor, they are set by the same
     * static initialisation as the others, in textual order, before any field of the class can be
     * read.
     */
    public static int doodle_menu = R.layout.doodle_menu;
    public static int tab_menu = R.layout.tab_menu;
}
