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
import helper.AppConfig;
import util.AppConfig2;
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

    /**
     * The private albums: those that hold pictures, each with its count, its cover (its first
     * picture, or the one set) and its own sort.
     */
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
            DataManager.getInstance().loadGroup(group, AppConfig2.TYPE_PRIVATE);
            groups.add(group);
        }
        return groups;
    }

    /** The device's albums (device), which can be hidden here, or the private ones. */
    public List<GroupEntity> getGroups(boolean device) {
        return device ? DataManager.getInstance().getBuckets(AppConfig.dataTypeAll) : getGroups();
    }

    /** The device's pictures (device), which can be hidden here, or the private ones. */
    public List<ImageEntity> queryImages(boolean device) {
        return device ? DataManager.getInstance().getAllImages() : getImages();
    }

    /** Makes the private album's folder. */
    public void createAlbum(String name) {
        new File(root(), name).mkdirs();
    }

    /** Every picture of the private area, the newest first. */
    public List<ImageEntity> getImages() {
        return query(null, null);
    }

    /** The pictures of the private album name ("" for those in none), the newest first. */
    public List<ImageEntity> getImagesInBucket(String name) {
        return query("group_name = ?", new String[]{name});
    }

    /** Puts the pictures into the private album name ("" for none): their rows say so, their files stay. */
    public boolean moveItems(List<ImageEntity> images, String name) {
        ContentValues values = new ContentValues();
        values.put("group_name", name);
        DatabaseProxy proxy = DataManager.getInstance().database();
        SQLiteDatabase db = proxy.acquire();
        try {
            for (ImageEntity image : images) {
                db.update("private_image", values, "path = ?", new String[]{image.getPath()});
                image.setGroupName(name);
            }
        } finally {
            proxy.release();
        }
        return true;
    }

    /** After its pictures moved to the album name: what the app keeps of the album follows them. */
    public void renameGroup(GroupEntity group, String name) {
        String path = new File(root(), name).getAbsolutePath();
        DataManager.getInstance().renamePath(group.getAlbumPath(), path);
        group.setBucketName(name);
        group.setAlbumPath(path);
    }

    /**
     * Puts the pictures back out of the private area, into folder or, for "", where each came
     * from: the file goes there (the folder made again if it is gone, a name taken there
     * numbered), the media store knows it again and its row goes. True when every one went.
     */
    public boolean restore(List<ImageEntity> images, String folder) {
        Context context = ApplicationHelper.getInstance().getApplication();
        int restored = 0;
        for (ImageEntity image : images) {
            File original = new File(image.getOriginalPath());
            File target = new File(folder.isEmpty() ? original.getParent() : folder);
            target.mkdirs();
            target = AlbumManager.uniqueFile(target, original.getName());
            if (AlbumManager.moveFile(new File(image.getPath()), target)) {
                AlbumManager.insertMedia(context, target.getAbsolutePath());
                deleteRow(image);
                restored++;
            }
        }
        return restored == images.size();
    }

    /** Deletes the pictures for good, files and rows: the private area's go to no recycle bin. Returns how many went. */
    public int delete(List<ImageEntity> images) {
        int deleted = 0;
        for (ImageEntity image : images) {
            if (new File(image.getPath()).delete()) {
                deleteRow(image);
                deleted++;
            }
        }
        return deleted;
    }

    private void deleteRow(ImageEntity image) {
        DatabaseProxy proxy = DataManager.getInstance().database();
        SQLiteDatabase db = proxy.acquire();
        try {
            db.delete("private_image", "path = ?", new String[]{image.getPath()});
        } finally {
            proxy.release();
        }
    }

    /** Keeps the private video's subtitle, as DataManager keeps the others'. */
    public void updateImage(ImageEntity image) {
        DataManager.getInstance().updateImage(image);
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
