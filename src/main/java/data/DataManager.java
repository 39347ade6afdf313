package data;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.R;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.database.DatabaseProxy;
import helper.AppConfig;
import helper.EntityCheckUtils;
import manager.GroupManager;
import util.AppConfig2;
import util.ApplicationHelper;

/**
 * The gallery's data: the device's pictures, videos and albums (buckets) from the media store,
 * with what the app keeps of its own in GalleryDatabase (covers, hidden albums, favourites...).
 */
public final class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    private static final long DAY = 86_400_000L;

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Images.ImageColumns.ORIENTATION,
    };

    private DatabaseProxy database;
    private Application databaseOwner;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private static Application app() {
        return ApplicationHelper.getInstance().getApplication();
    }

    /** The app's database of the running application. */
    public synchronized DatabaseProxy database() {
        if (database == null || databaseOwner != app()) {
            databaseOwner = app();
            database = new DatabaseProxy(new GalleryDatabase(databaseOwner));
        }
        return database;
    }

    /** The device's pictures and videos, newest first. */
    public List<ImageEntity> getAllImages() {
        return getAllImages(AppConfig.dataTypeAll);
    }

    /**
     * The pictures of a data type: images (1), videos (3), both (0), or those of the private area
     * (AppConfig2.TYPE_PRIVATE), in the order the image sort setting gives.
     */
    public List<ImageEntity> getAllImages(int dataType) {
        if (dataType == AppConfig2.TYPE_PRIVATE) {
            return GroupManager.getInstance().getImages();
        }
        List<ImageEntity> images = query(null, null, dataType);
        EntityCheckUtils.sortImages(images, AppConfig.getInstance().getImageSortType(), AppConfig.getInstance().isImageSortDesc());
        return images;
    }

    /**
     * The pictures of a group: those of the private album of its name for the private data type,
     * every one for the all-photos and recent groups, the videos for the video group, the
     * favourites for the favourites group, otherwise those of its bucket; sorted as the group's
     * own sort says, or else as the image sort setting does.
     */
    public List<ImageEntity> queryGroupImages(GroupEntity group, int dataType) {
        List<ImageEntity> images;
        if (dataType == AppConfig2.TYPE_PRIVATE) {
            images = GroupManager.getInstance().getImagesInBucket(group.getBucketName());
        } else if (group.getId() == GroupEntity.ALL_PHOTO_ID || group.getId() == GroupEntity.RECENT_ID) {
            images = query(null, null, dataType);
        } else if (group.getId() == GroupEntity.VIDEO_ID) {
            images = query(null, null, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else if (group.getId() == GroupEntity.FAVORITE_ID) {
            images = query(null, null, dataType);
            images.removeIf(image -> !image.isFavorite());
        } else {
            images = query(MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(group.getBucketId())}, dataType);
        }
        if (group.getImageSortType() > 0) {
            EntityCheckUtils.sortImages(images, group.getImageSortType(), group.isImageSortDesc());
        } else {
            EntityCheckUtils.sortImages(images, AppConfig.getInstance().getImageSortType(), AppConfig.getInstance().isImageSortDesc());
        }
        return images;
    }

    public List<ImageEntity> getGroupImages(GroupEntity group) {
        return queryGroupImages(group, group.getDataType());
    }

    /** The pictures of the groups, each once. */
    public List<ImageEntity> getImages(List<GroupEntity> groups, int dataType) {
        Set<ImageEntity> images = new LinkedHashSet<>();
        for (GroupEntity group : groups) {
            images.addAll(queryGroupImages(group, dataType));
        }
        return new ArrayList<>(images);
    }

    /** By date, the pictures of the data type that are not in the bucket excludeBucketId. */
    public List<ImageGroupEntity> queryAlbumImages(int excludeBucketId, int dataType) {
        List<ImageEntity> images = getAllImages(dataType);
        images.removeIf(image -> image.getBucketId() == excludeBucketId);
        return EntityCheckUtils.groupByDate(images);
    }

    /** By date, the pictures of the group that are not in the bucket excludeBucketId. */
    public List<ImageGroupEntity> queryGroupImages(GroupEntity group, int excludeBucketId, int dataType) {
        List<ImageEntity> images = queryGroupImages(group, dataType);
        images.removeIf(image -> image.getBucketId() == excludeBucketId);
        return EntityCheckUtils.groupByDate(images);
    }

    /**
     * Fills the group's counts, cover and date from its pictures and videos of dataType, and
     * reads the settings the app keeps for it (hidden, cover, sort).
     */
    public void loadGroup(GroupEntity group, int dataType) {
        readSettings(group);
        fill(group, queryGroupImages(group, dataType));
    }

    /** The pictures that every term finds, as the image sort setting orders them. */
    public List<ImageEntity> searchImages(List<SearchEntity> entities) {
        List<ImageEntity> images = getAllImages(AppConfig2.mediaType);
        images.removeIf(image -> !EntityCheckUtils.matchesAll(image, entities));
        return images;
    }

    /** The albums whose names hold every term, without regard to case. */
    public List<GroupEntity> searchGroups(List<SearchEntity> entities) {
        List<GroupEntity> groups = getAlbums(app());
        for (SearchEntity entity : entities) {
            groups.removeIf(group -> !group.getBucketName().toLowerCase(Locale.ROOT).contains(entity.getName().toLowerCase(Locale.ROOT)));
        }
        return groups;
    }

    /**
     * The built-in groups that hold pictures: the camera's, favourites, videos, downloads and
     * screenshots, each under its title.
     */
    public List<GroupEntity> getImageGroups() {
        Context context = app();
        List<GroupEntity> groups = new ArrayList<>();
        for (GroupEntity bucket : getAlbums(context)) {
            if (bucket.getId() == GroupEntity.CAMERA_ID || bucket.getId() == GroupEntity.DOWNLOAD_ID || bucket.getId() == GroupEntity.SCREENSHOT_ID) {
                groups.add(bucket);
            }
        }
        for (GroupEntity group : new GroupEntity[]{new GroupEntity(GroupEntity.FAVORITE_ID, context.getString(R.string.titleGroup2)),
                new GroupEntity(GroupEntity.VIDEO_ID, context.getString(R.string.titleGroup3))}) {
            loadGroup(group, AppConfig2.mediaType);
            if (group.getCount() > 0) {
                groups.add(group);
            }
        }
        groups.sort(Comparator.comparingInt(GroupEntity::getId));
        return groups;
    }

    /** The pictures of the data type, the last added first. */
    public List<ImageEntity> getRecentImages(int dataType) {
        return query(null, null, dataType, MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC");
    }

    /** The picture or video the media store knows at path, or null. */
    public ImageEntity findByPath(String path) {
        List<ImageEntity> images = query(MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, AppConfig.dataTypeAll);
        return images.isEmpty() ? null : images.get(0);
    }

    /** Lets the media store know the picture's file, as its scanner would. */
    public void insert(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, image.getPath());
        app().getContentResolver().insert(FILES_URI, values);
    }

    /** The buckets that hold pictures or videos, except the hidden ones, the newest first. */
    public List<GroupEntity> getAlbums(Context context) {
        List<GroupEntity> groups = getBuckets(AppConfig.dataTypeAll);
        groups.removeIf(GroupEntity::isHide);
        return groups;
    }

    /**
     * Every bucket with pictures of the data type, the hidden ones too, the one with the newest
     * item first, with the settings the app keeps for it. The camera, screenshot and download
     * folders get their built-in ids.
     */
    public List<GroupEntity> getBuckets(int dataType) {
        Map<Integer, List<ImageEntity>> buckets = new LinkedHashMap<>();
        for (ImageEntity image : query(null, null, dataType)) {
            List<ImageEntity> bucket = buckets.get(image.getBucketId());
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(image.getBucketId(), bucket);
            }
            bucket.add(image);
        }
        List<GroupEntity> groups = new ArrayList<>();
        for (List<ImageEntity> images : buckets.values()) {
            ImageEntity first = images.get(0);
            File folder = new File(first.getPath()).getParentFile();
            GroupEntity group = new GroupEntity(builtInId(folder), first.getBucketName(), folder.getAbsolutePath());
            group.setBucketId(first.getBucketId());
            fill(group, images);
            long size = 0;
            for (ImageEntity image : images) {
                size += image.getSize();
            }
            group.setSize(size);
            group.setLastModify(images.get(0).getLastModify());
            readSettings(group);
            groups.add(group);
        }
        return groups;
    }

    private static int builtInId(File folder) {
        String path = folder.getAbsolutePath().toLowerCase(Locale.ROOT);
        if (path.endsWith("/dcim/camera")) {
            return GroupEntity.CAMERA_ID;
        }
        if (folder.getName().equalsIgnoreCase("screenshots")) {
            return GroupEntity.SCREENSHOT_ID;
        }
        if (folder.getName().equalsIgnoreCase("download")) {
            return GroupEntity.DOWNLOAD_ID;
        }
        return 0;
    }

    /** The key the app keeps a group's settings under: its folder, or "#id" for one with none. */
    static String key(GroupEntity group) {
        return group.getAlbumPath() != null && !group.getAlbumPath().isEmpty() ? group.getAlbumPath() : "#" + group.getId();
    }

    private void readSettings(GroupEntity group) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("album", new String[]{"cover", "hidden", "pin_time", "image_sort_type", "image_sort_desc"},
                "path = ?", new String[]{key(group)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null && !cursor.getString(0).isEmpty() && new File(cursor.getString(0)).exists()) {
                    group.setCoverPath(cursor.getString(0));
                }
                group.setHide(cursor.getInt(1) != 0);
                group.setPinTime(cursor.getLong(2));
                group.setImageSortType(cursor.getInt(3));
                group.setImageSortDesc(cursor.getInt(4) != 0);
            }
        } finally {
            proxy.release();
        }
    }

    private void writeSettings(GroupEntity group, ContentValues values) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            if (db.update("album", values, "path = ?", new String[]{key(group)}) == 0) {
                values.put("path", key(group));
                db.insert("album", null, values);
            }
        } finally {
            proxy.release();
        }
    }

    /** Makes the picture at path the group's cover; an empty path clears it. */
    public void setGroupCover(GroupEntity group, String path) {
        ContentValues values = new ContentValues();
        values.put("cover", path);
        writeSettings(group, values);
        group.setCoverPath(path == null || path.isEmpty() ? null : path);
    }

    /** Keeps the group's hidden flag, pin time and own sort. */
    public void updateGroup(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("hidden", group.isHide() ? 1 : 0);
        values.put("pin_time", group.getPinTime());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        writeSettings(group, values);
    }

    /** Keeps the order of the groups as the user's own album order for sortKey. */
    public void saveAlbumOrder(List<GroupEntity> groups, int sortKey) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            db.beginTransaction();
            for (int i = 0; i < groups.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("sort_key", sortKey);
                values.put("path", key(groups.get(i)));
                values.put("position", i);
                db.insertWithOnConflict("album_order", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            proxy.release();
        }
    }

    /** The user's own album order for sortKey: each group's position by its key. */
    public Map<String, Integer> getAlbumOrder(int sortKey) {
        Map<String, Integer> order = new LinkedHashMap<>();
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("album_order", new String[]{"path", "position"}, "sort_key = ?",
                new String[]{String.valueOf(sortKey)}, null, null, null)) {
            while (cursor.moveToNext()) {
                order.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            proxy.release();
        }
        return order;
    }

    /** How many pictures the recycle bin holds. */
    public int getTrashCount() {
        expireTrash();
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM trash", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            proxy.release();
        }
    }

    /**
     * The recycle bin's pictures, the last deleted first, each at its file in the bin with where it
     * came from; those kept long enough are deleted for good first.
     */
    public List<ImageEntity> getTrashImages() {
        expireTrash();
        List<ImageEntity> images = new ArrayList<>();
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("trash", new String[]{"path", "original_path", "delete_time", "media_type", "date_taken"},
                null, null, null, null, "delete_time DESC")) {
            while (cursor.moveToNext()) {
                ImageEntity image = new ImageEntity();
                image.setPath(cursor.getString(0));
                image.setOriginalPath(cursor.getString(1));
                image.setDeleteTime(cursor.getLong(2));
                image.setMediaType(cursor.getInt(3));
                image.setDateTaken(cursor.getLong(4));
                image.setSize(new File(cursor.getString(0)).length());
                images.add(image);
            }
        } finally {
            proxy.release();
        }
        return images;
    }

    /** The recycle bin no longer holds the file at path. */
    public void removeTrash(String path) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            db.delete("trash", "path = ?", new String[]{path});
        } finally {
            proxy.release();
        }
    }

    /**
     * Deletes for good what was deleted AppConfig2.trashKeepDays or more whole days ago; nothing
     * while that is below 0.
     */
    private void expireTrash() {
        if (AppConfig2.trashKeepDays < 0) {
            return;
        }
        long limit = System.currentTimeMillis() - AppConfig2.trashKeepDays * DAY;
        List<String> expired = new ArrayList<>();
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("trash", new String[]{"path"}, "delete_time <= ?", new String[]{String.valueOf(limit)}, null, null, null)) {
            while (cursor.moveToNext()) {
                expired.add(cursor.getString(0));
            }
        } finally {
            proxy.release();
        }
        for (String path : expired) {
            new File(path).delete();
            removeTrash(path);
        }
    }

    /** Marks the pictures at the paths as favourites, or no longer. */
    public void setFavorite(List<String> paths, boolean favorite) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            for (String path : paths) {
                if (favorite) {
                    ContentValues values = new ContentValues();
                    values.put("path", path);
                    values.put("time", System.currentTimeMillis());
                    db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    db.delete("favorite", "path = ?", new String[]{path});
                }
            }
        } finally {
            proxy.release();
        }
    }

    /** Keeps the video's subtitle under its path. */
    public void updateImage(ImageEntity image) {
        ImageEntity.Subtitle subtitle = image.getSubtitle();
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("subtitle_path", subtitle.path);
        values.put("subtitle_offset", subtitle.offset);
        values.put("subtitle_index", subtitle.index);
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            db.insertWithOnConflict("subtitle", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            proxy.release();
        }
    }

    /** Gives the video the subtitle kept for it, if there is one. */
    public void loadSubtitle(ImageEntity image) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("subtitle", new String[]{"subtitle_path", "subtitle_offset", "subtitle_index"},
                "path = ?", new String[]{image.getPath()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                image.setSubtitle(new ImageEntity.Subtitle(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
            }
        } finally {
            proxy.release();
        }
    }

    /** Records a picture moved into the recycle bin: where it is now, and where it came from. */
    public void addToTrash(String trashPath, ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("path", trashPath);
        values.put("original_path", image.getPath());
        values.put("delete_time", System.currentTimeMillis());
        values.put("media_type", image.getMediaType());
        values.put("date_taken", image.getDateTaken());
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            db.insertWithOnConflict("trash", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            proxy.release();
        }
    }

    /** After a file or folder moved: what the app keeps under the old path follows it. */
    public void renamePath(String oldPath, String newPath) {
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try {
            for (String table : new String[]{"album", "album_order", "favorite", "subtitle"}) {
                db.execSQL("UPDATE " + table + " SET path = ? || substr(path, ?) WHERE path = ? OR path LIKE ? ESCAPE '\\'",
                        new Object[]{newPath, oldPath.length() + 1, oldPath, like(oldPath) + "/%"});
            }
        } finally {
            proxy.release();
        }
    }

    /** A path as a LIKE pattern that matches it literally. */
    static String like(String path) {
        return path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    private Set<String> favorites() {
        Set<String> paths = new HashSet<>();
        DatabaseProxy proxy = database();
        SQLiteDatabase db = proxy.acquire();
        try (Cursor cursor = db.query("favorite", new String[]{"path"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            proxy.release();
        }
        return paths;
    }

    private static void fill(GroupEntity group, List<ImageEntity> images) {
        int videos = 0;
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                videos++;
            }
        }
        group.setCount(images.size());
        group.setImageCount(images.size() - videos);
        group.setVideoCount(videos);
        ImageEntity cover = images.isEmpty() ? null : images.get(0);
        group.setPath(cover == null ? null : cover.getPath());
        group.setOrientation(cover == null ? 0 : cover.getOrientation());
        group.setDateTaken(cover == null ? 0 : cover.getDateTaken());
    }

    /** Pictures and videos of the data type matching the selection, newest first. */
    private List<ImageEntity> query(String selection, String[] args, int dataType) {
        return query(selection, args, dataType, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC");
    }

    /** Pictures and videos of the data type matching the selection, in the order given. */
    private List<ImageEntity> query(String selection, String[] args, int dataType, String order) {
        String where = dataType == AppConfig.dataTypeAll
                ? MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                : MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + dataType;
        if (selection != null) {
            where += " AND " + selection;
        }
        Set<String> favorites = favorites();
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(FILES_URI, PROJECTION, where, args, order)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity image = toEntity(cursor);
                image.setFavorite(favorites.contains(image.getPath()));
                images.add(image);
            }
        }
        return images;
    }

    private static ImageEntity toEntity(Cursor cursor) {
        ImageEntity image = new ImageEntity();
        image.setId(cursor.getLong(0));
        image.setPath(cursor.getString(1));
        image.setMediaType(cursor.getInt(2));
        image.setMimeType(cursor.getString(3));
        image.setBucketId(cursor.getInt(4));
        image.setBucketName(cursor.getString(5));
        image.setDateTaken(cursor.getLong(6));
        image.setLastModify(cursor.getLong(7) * 1000);
        image.setSize(cursor.getLong(8));
        image.setWidth(cursor.getInt(9));
        image.setHeight(cursor.getInt(10));
        image.setDuration(cursor.getLong(11));
        image.setOrientation(cursor.getInt(12));
        return image;
    }
}
