package operation;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.entity.GroupEntity;

import data.DataManager;

/**
 * Albums on the launcher's home screen: a pinned shortcut opens the album screen with the album's
 * folder and data type in the extra "extra_data" (data type, a newline, then the folder).
 */
public final class AlbumOperator {

    private static final String EXTRA = "extra_data";

    private AlbumOperator() {
    }

    /** Asks the launcher to pin a shortcut to the album. */
    public static void addToHome(Activity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA, dataType + "\n" + group.getAlbumPath());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "album:" + group.getAlbumPath())
                .setShortLabel(group.getBucketName())
                .setIcon(IconCompat.createWithResource(activity, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    public static boolean hasAlbumExtra(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    /**
     * The album a shortcut's extra names, as the device has it now; its name is empty when the
     * folder holds no pictures any more.
     */
    public static GroupEntity parseGroup(String extra) {
        int split = extra.indexOf('\n');
        int dataType = Integer.parseInt(extra.substring(0, split));
        String path = extra.substring(split + 1);
        for (GroupEntity group : DataManager.getInstance().getBuckets(dataType)) {
            if (path.equals(group.getAlbumPath())) {
                group.setDataType(dataType);
                return group;
            }
        }
        GroupEntity missing = new GroupEntity(0, "", path);
        missing.setDataType(dataType);
        return missing;
    }
}
