package resources;

import com.prisario.gallery.R;

/** Resource ids under the names the code reads them by, generated against aapt's R. */
public final class MenuRes {

    public static int albumToolbar = R.menu.albumtoolbar;
    public static int menuSetSecurity = R.menu.menusetsecurity;
    public static int menu_sync_image_album = R.menu.menu_sync_image_album;
    public static int settings = R.menu.settings;
    public static int menuSecuritySetting = R.menu.menusecuritysetting;

    private MenuRes() {
    }
}
