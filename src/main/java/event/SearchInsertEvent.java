package event;

import java.util.List;

/** Posted when a search finds pictures its list did not hold yet: an open preview of the results takes them in. */
public class SearchInsertEvent {

    private final List list;

    private SearchInsertEvent(List list) {
        this.list = list;
    }

    public static SearchInsertEvent create(List list) {
        return new SearchInsertEvent(list);
    }

    public List getList() {
        return list;
    }
}
