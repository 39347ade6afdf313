/*
 * Loads the device's image albums and hands them to the album grid. PickPage calls doInBackground
 * when the page is built and again on each media change. Every album found is tagged with the
 * image media type, the same type the adapter was given. onResult then passes the albums to the
 * adapter before the base class stops the refresh spinner.
 */
package page;

import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.photoeditor.base.BaseActivity;

import java.util.List;

import adapter.AlbumSelectAdapter;
import helper.EntityCheckUtils;
import util.AppConfig2;

/** The picker's Albums tab: the albums holding pictures; a tap opens one to pick from its pictures. */
public class AlbumPickPage extends PickPage<AlbumSelectAdapter> {

    private static final int IMAGES = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

    public AlbumPickPage(AppCompatActivity activity) {
        super(activity, AppConfig2.albumColumns, new AlbumSelectAdapter((BaseActivity) activity, IMAGES));
    }

    @Override
    protected Object doInBackground(Object extra) {
        // Runs for every execute that PickPage starts, both at construction and on each
        // DataChangeEvent.
        List<GroupEntity> groups = EntityCheckUtils.loadGroups(activity, IMAGES);
        for (GroupEntity group : groups) {
            group.setDataType(IMAGES);
        }
        return groups;
    }

    @Override
    protected void onResult(Object input, Object result) {
        // The adapter gets the new albums first; the base call then ends the refresh spinner.
        adapter.setGroups((List) result);
        super.onResult(input, result);
    }
}
