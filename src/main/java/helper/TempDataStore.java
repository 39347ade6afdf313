package helper;

import java.util.HashMap;
import java.util.Map;

/** Hands objects that do not fit in an Intent (long lists, a list's selection) from one screen to the next. */
public final class TempDataStore {

    private static final Map<String, Object> DATA = new HashMap<>();

    private TempDataStore() {
    }

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /** The object under key; remove also drops it from the store. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}
