package event;

/** Posted when a setting changed which items the lists show, so they reload. */
public class DataChangeEvent2 {

    public static DataChangeEvent2 create() {
        return new DataChangeEvent2();
    }
}
