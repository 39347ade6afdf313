package f7;

import com.prisario.photoeditor.entity.Photo;

/**
 * An editor screen, or a panel of one, that shows the device's photos: BaseActivity hands it the
 * photo just taken with the camera, and tells it when the photos on the device changed.
 */
public interface AlbumChangeListener {

    void onPhotoPicked(Photo photo);

    void onAlbumChanged();
}
