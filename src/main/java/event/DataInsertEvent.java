package event;

import java.util.List;

/** Posted when new pictures appeared on the device: an open preview of their album takes them in. */
public class DataInsertEvent {

    private final List list;

    public DataInsertEvent(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
