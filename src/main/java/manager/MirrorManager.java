/*
 * Builds the mirror panel's lists from the string array of mirror names, through one shared
 * instance that holds the application context rather than a screen's.
 */
package manager;

import android.content.Context;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import model.MirrorItem;
import model.MirrorType;
import utils.PathUtils;

/** The mirrors the mirror panel lists: the flat reflections, and the 3D one under its overlay (an asset). */
public final class MirrorManager {

    private static MirrorManager instance;

    private final Context context;

    private MirrorManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MirrorManager getInstance(Context context) {
        // Compares against the application context, so calls from any screen of the app reuse the
        // instance; only a different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MirrorManager(context);
        }
        return instance;
    }

    public List<MirrorItem> getItems(MirrorType type) {
        List<MirrorItem> items = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.mirror_names);
        if (type == MirrorType.TWO_D) {
            for (int i = 0; i < names.length; i++) {
                // Types count from 1, so type 0, none, gets no entry: three names give types 1, 2
                // and 3, all with the same icon and no overlay.
                items.add(new MirrorItem(i + 1, names[i], null, R.drawable.ratio_icon));
            }
        } else {
            // The 3D list has a single entry of type 1, whose overlay path also serves as its
            // thumbnail.
            String overlay = PathUtils.rootPath + "mirror/3d_1.png";
            items.add(new MirrorItem(1, "3D", overlay, overlay));
        }
        return items;
    }
}
