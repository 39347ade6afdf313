package event;

import java.util.List;

/** Posted when pictures were deleted outside the gallery's own actions: an open preview drops them. */
public class DataDeleteEvent {

    private final List list;

    public DataDeleteEvent(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
