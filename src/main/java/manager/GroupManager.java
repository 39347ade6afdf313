package manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseProxy;
import common.AlbumManager;
import data.DataManager;
import util.ApplicationHelper;

/**
 * The private area's store: its pictures are files in the app's own storage, out of the media
 * store's sight, each album a folder ("" the pictures in none); a row of the app's database keeps
 * each picture's album and where it came from.
 */
public final class GroupManager {

    private static final GroupManager INSTANCE = new GroupManager();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    private static File root() {
        return new File(ApplicationHelper.getInstance().getApplication().getFilesDir(), "private");
    }

    /**
     * Moves the pictures into the private album groupName ("" for none): each file goes into the
     * album's folder and out of the media store, and a row keeps where it came from. Returns how
     * many moved.
     */
    public int addImages(List<ImageEntity> images, String groupName) {
        Context context = ApplicationHelper.getInstance().getApplication();
        File folder = new File(root(), groupName);
        folder.mkdirs();
        int moved = 0;
        DatabaseProxy proxy = DataManager.getInstance().database();
        SQLiteDatabase db = proxy.acquire();
        try {
            for (ImageEntity image : images) {
                File source = new File(image.getPath());
                File target = AlbumManager.uniqueFile(folder, source.getName());
                if (AlbumManager.moveFile(source, target)) {
                    AlbumManager.deleteMedia(context, image.getPath());
                    ContentValues values = new ContentValues();
                    values.put("path", target.getAbsolutePath());
                    values.put("original_path", image.getPath());
                    values.put("group_name", groupName);
                    values.put("media_type", image.getMediaType());
                    values.put("date_taken", image.getDateTaken());
                    db.insertWithOnConflict("private_image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    moved++;
                }
            }
        } finally {
            proxy.release();
        }
        return moved;
    }

    /** The private albums: those that hold pictures, each with its count. */
    public List<GroupEntity> getGroups() {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : getImages()) {
            if (!image.getGroupName().isEmpty() && !names.contains(image.getGroupName())) {
                names.add(image.getGroupName());
            }
        }
        List<GroupEntity> groups = new ArrayList<>();
        for (String name : names) {
            GroupEntity group = new GroupEntity(GroupEntity.PRIVACY_ID, name, new File(root(), name).getAbsolutePath());
            group.setCount(getImages(group).size());
            groups.add(group);
        }
        return groups;
    }

    /** Every picture of the private area, the newest first. */
    public List<ImageEntity> getImages() {
        return query(null, null);
    }

    /**
     * Puts the private pictures back where they came from (the folder named, or each one's own):
     * that comes with the private area's issue; until then nothing moves and it answers false.
     */
    public boolean restore(List<ImageEntity> images, String folder) {
        return false;
    }

    /** Keeps the private video's subtitle, as DataManager keeps the others'. */
    public void updateImage(ImageEntity image) {
        DataManager.getInstance().updateImage(image);
    }

    /** The pictures of a private album, the newest first. */
    public List<ImageEntity> getImages(GroupEntity group) {
        return query("group_name = ?", new String[]{group.getBucketName()});
    }

    private List<ImageEntity> query(String selection, String[] args) {
        List<ImageEntity> images = new ArrayList<>();
        DatabaseProxy proxy = DataManager.getInstance().database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("private_image", new String[]{"path", "original_path", "group_name", "media_type", "date_taken"},
                selection, args, null, null, "date_taken DESC")) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                ImageEntity image = new ImageEntity();
                image.setPath(file.getAbsolutePath());
                image.setOriginalPath(cursor.getString(1));
                image.setGroupName(cursor.getString(2));
                image.setBucketName(cursor.getString(2));
                image.setMediaType(cursor.getInt(3));
                image.setDateTaken(cursor.getLong(4));
                image.setLastModify(file.lastModified());
                image.setSize(file.length());
                images.add(image);
            }
        } finally {
            proxy.release();
        }
        return images;
    }
}
