package event;

/**
 * Posted when pictures or albums changed in a way that changes what the lists show. The type
 * tells how: 0 any change, 1 favourites changed, 3 pictures rotated, 4 pictures left an album,
 * 5 a picture was added, 6, 7, 8 and 10 pictures were removed.
 */
public class CoverChangedEvent {

    public final int type;

    private CoverChangedEvent(int type) {
        this.type = type;
    }

    public static CoverChangedEvent create(int type) {
        return new CoverChangedEvent(type);
    }
}
