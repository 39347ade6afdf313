package menu;

import java.util.ArrayList;
import java.util.List;

/** Menu entries pages share. */
public final class MenuItemsHelper {

    private MenuItemsHelper() {
    }

    /** Entries a page adds after its own overflow menu: none by default. */
    public static List<MenuItem2> getDefaultItems() {
        return new ArrayList<>();
    }
}
