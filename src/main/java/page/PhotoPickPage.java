/*
 * Fills the picker's photo grid with the images DataManager returns, reloaded by PickPage when the
 * page is built and on each media change.
 */
package page;

import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import adapter.CoverAdapter;
import data.DataManager;
import util.AppConfig2;

/** The picker's Photos tab: the device's pictures; a tap picks one. */
public class PhotoPickPage extends PickPage<CoverAdapter> {

    public PhotoPickPage(AppCompatActivity activity) {
        super(activity, AppConfig2.imageColumns, new CoverAdapter(activity));
    }

    @Override
    protected Object doInBackground(Object extra) {
        // Asks only for the image media type.
        return DataManager.getInstance().getAllImages(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    @Override
    protected void onResult(Object input, Object result) {
        // The cast relies on doInBackground returning a List; the base call stops the spinner
        // after the grid is filled.
        adapter.setItems((List) result);
        super.onResult(input, result);
    }
}
