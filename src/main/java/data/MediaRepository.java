package data;

import android.app.Application;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import photo.PhotoSource;

/** The photo editor's access to the device's photos, through the source the app hands in. */
public final class MediaRepository {

    /** Whether the frame pages show a dialog while a frame downloads: a setting a hosting app may give; this one gives none. */
    public static boolean showDownloadDialog;

    private static MediaRepository instance;

    private final PhotoSource source;

    private MediaRepository(PhotoSource source) {
        this.source = source;
    }

    /** options: the editor's settings, none of which this app passes (null). */
    public static void init(Application application, Object options, PhotoSource source) {
        instance = new MediaRepository(source);
    }

    public static MediaRepository getInstance() {
        return instance;
    }

    public List<Photo> getAllPhotos() {
        return source.getAllPhotos();
    }

    /** The albums, the all-photos one first. */
    public List<Album> getAlbums() {
        return source.getAlbums();
    }

    public List<Photo> getAlbumPhotos(Album album) {
        return source.getAlbumPhotos(album);
    }

    /** After the editor saved or changed the photo: the app's lists read the media again. */
    public void onPhotoChanged(Photo photo) {
        source.onPhotoChanged(photo);
    }
}
