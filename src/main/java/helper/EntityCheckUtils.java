package helper;

import android.app.Application;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import data.DataManager;

/** Queries of albums and images, and the conversions between the gallery's and the editor's entities. */
public final class EntityCheckUtils {

    private EntityCheckUtils() {
    }

    /** The device's albums (buckets). */
    public static List<GroupEntity> getAlbums(Application application) {
        return DataManager.getInstance().getAlbums(application);
    }

    public static List<ImageEntity> getImages(GroupEntity group, int dataType) {
        return DataManager.getInstance().queryGroupImages(group, dataType);
    }

    public static Photo toPhoto(ImageEntity image) {
        Photo photo = new Photo();
        photo.setId((int) image.getId());
        photo.setData(image.getPath());
        photo.setBucketId(image.getBucketId());
        photo.setBucketName(image.getBucketName());
        photo.setDateTaken(image.getDateTaken());
        photo.setLastModify(image.getLastModify());
        photo.setWidth(image.getWidth());
        photo.setHeight(image.getHeight());
        return photo;
    }

    /** The all-photos group becomes the editor's all-photos album (bucket id -100). */
    public static Album toAlbum(GroupEntity group) {
        Album album = new Album();
        album.setBucketId(group.getId() == GroupEntity.ALL_PHOTO_ID ? Album.ALL_PHOTOS_BUCKET_ID : group.getBucketId());
        album.setBucketDisplayName(group.getBucketName());
        return album;
    }

    public static GroupEntity toGroup(Album album) {
        if (album.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID) {
            return new GroupEntity(GroupEntity.ALL_PHOTO_ID, album.getBucketDisplayName());
        }
        GroupEntity group = new GroupEntity(0, album.getBucketDisplayName());
        group.setBucketId(album.getBucketId());
        return group;
    }
}
