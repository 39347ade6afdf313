package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted when pictures or albums changed in a way that changes what the lists show. The type
 * tells how: 0 any change, 1 favourites changed, 3 pictures rotated, 4 pictures left an album,
 * 5 a picture was added (the entity), 6, 7, 8 and 10 pictures were removed.
 */
public class CoverChangedEvent {

    public final int type;
    private final ImageEntity entity;

    private CoverChangedEvent(int type, ImageEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public static CoverChangedEvent create(int type) {
        return new CoverChangedEvent(type, null);
    }

    public static CoverChangedEvent create(int type, ImageEntity entity) {
        return new CoverChangedEvent(type, entity);
    }

    /** The picture added, for type 5. */
    public ImageEntity getEntity() {
        return entity;
    }
}
