package n8;

import java.util.Collection;

/** Helpers over collections. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Whether the collection is null or holds nothing. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
