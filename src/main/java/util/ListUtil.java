package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ListUtil {

    private ListUtil() {
    }

    /** The list's size; 0 for none. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** A new list holding each item mapped by the converter, in the same order. */
    public static <T, R> List<R> convert(List<T> list, Function<T, R> converter) {
        List<R> result = new ArrayList<>(list.size());
        for (T item : list) {
            result.add(converter.apply(item));
        }
        return result;
    }

    /** Removes from the list, in place, each item the filter matches. */
    public static <T> void filter(List<T> list, Predicate<T> remove) {
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
            if (remove.test(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
