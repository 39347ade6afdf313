package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class StringRes {

    public static int add_favorite = R.string.add_favorite;
    public static int add_to_home = R.string.add_to_home;
    public static int albumNotFound = R.string.albumNotFound;
    public static int album_cover = R.string.album_cover;
    public static int allPhotos = R.string.allPhotos;
    public static int collage = R.string.collage;
    public static int columns = R.string.columns;
    public static int copy_to_album = R.string.copy_to_album;
    public static int countItemCount = R.string.countItemCount;
    public static int create_album = R.string.create_album;
    public static int date_view = R.string.date_view;
    public static int defaultOptionText = R.string.defaultOptionText;
    public static int details = R.string.details;
    public static int externalStorageSize = R.string.externalStorageSize;
    public static int first_count_title = R.string.first_count_title;
    public static int folderExists = R.string.folderExists;
    public static int folderNameEmpty = R.string.folderNameEmpty;
    public static int folderNameIllegalChars = R.string.folderNameIllegalChars;
    public static int folderNameStartsWithDot = R.string.folderNameStartsWithDot;
    public static int folderNameTooLong = R.string.folderNameTooLong;
    public static int groupImageCount = R.string.groupImageCount;
    public static int hidden_albums = R.string.hidden_albums;
    public static int hide = R.string.hide;
    public static int internalStorageSize = R.string.internalStorageSize;
    public static int invalid_count = R.string.invalid_count;
    public static int menuAdd = R.string.menuAdd;
    public static int menuCreateAlbum = R.string.menuCreateAlbum;
    public static int menuListOptions = R.string.menuListOptions;
    public static int menuRename = R.string.menuRename;
    public static int menuSelect = R.string.menuSelect;
    public static int menuSelectedAction = R.string.menuSelectedAction;
    public static int menuSelection = R.string.menuSelection;
    public static int menuSettings = R.string.menuSettings;
    public static int menuShare = R.string.menuShare;
    public static int menuSort = R.string.menuSort;
    public static int menuViewAs = R.string.menuViewAs;
    public static int move_to_album = R.string.move_to_album;
    public static int nameEmpty = R.string.nameEmpty;
    public static int noItems = R.string.noItems;
    public static int no_album_selected = R.string.no_album_selected;
    public static int no_image_selected = R.string.no_image_selected;
    public static int no_items = R.string.no_items;
    public static int offOptionText = R.string.offOptionText;
    public static int privacyPolicy = R.string.privacyPolicy;
    public static int recycle_bin = R.string.recycle_bin;
    public static int remove_ads = R.string.remove_ads;
    public static int remove_favorite = R.string.remove_favorite;
    public static int search = R.string.search;
    public static int second_count_title = R.string.second_count_title;
    public static int select = R.string.select;
    public static int selectCover = R.string.selectCover;
    public static int selected_count = R.string.selected_count;
    public static int set_as = R.string.set_as;
    public static int settings = R.string.settings;
    public static int settingsTitle = R.string.settingsTitle;
    public static int share = R.string.share;
    public static int slideshow = R.string.slideshow;
    public static int sortManyCount = R.string.sortManyCount;
    public static int sortOneCount = R.string.sortOneCount;
    public static int sort_by = R.string.sort_by;
    public static int sort_type1_group_text = R.string.sort_type1_group_text;
    public static int sort_type2_group_text = R.string.sort_type2_group_text;
    public static int switchDialogButton = R.string.switchDialogButton;
    public static int switchDialogTitle = R.string.switchDialogTitle;
    public static int titleGroup1 = R.string.titleGroup1;
    public static int titleGroup14 = R.string.titleGroup14;
    public static int titleGroup2 = R.string.titleGroup2;
    public static int titleGroup3 = R.string.titleGroup3;
    public static int titleGroup4 = R.string.titleGroup4;
    public static int titleGroup5 = R.string.titleGroup5;
    public static int titleGroup7 = R.string.titleGroup7;
    public static int trash = R.string.trash;
    public static int unhide = R.string.unhide;
    public static int view_mode = R.string.view_mode;

    private StringRes() {
    }
}
