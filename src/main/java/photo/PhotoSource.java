package photo;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** Where the photo editor's pickers take their photos and albums from; the app hands it in. */
public interface PhotoSource {

    List<Photo> getAllPhotos();

    List<Album> getAlbums();

    List<Photo> getAlbumPhotos(Album album);

    void onPhotoChanged(Photo photo);
}
