package menu;

/**
 * An entry of the app's popup menus. Its id is its title's string resource unless it was made with
 * an id of its own; a submenu entry opens a dialog or another menu.
 */
public class MenuItem2 {

    private final int id;
    private final int titleRes;
    private final boolean subMenu;
    private boolean enabled = true;
    private boolean visible = true;

    public MenuItem2(int id, int titleRes) {
        this(id, titleRes, false);
    }

    private MenuItem2(int id, int titleRes, boolean subMenu) {
        this.id = id;
        this.titleRes = titleRes;
        this.subMenu = subMenu;
    }

    public static MenuItem2 create(int titleRes) {
        return new MenuItem2(titleRes, titleRes, false);
    }

    public static MenuItem2 createSubMenu(int titleRes) {
        return new MenuItem2(titleRes, titleRes, true);
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isSubMenu() {
        return subMenu;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
