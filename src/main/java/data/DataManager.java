package data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import helper.AppConfig;
import util.ApplicationHelper;

/** The gallery's queries of the device's media store: its pictures, videos and albums (buckets). */
public final class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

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

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return ApplicationHelper.getInstance().getApplication().getContentResolver();
    }

    /** The device's pictures and videos, newest first. */
    public List<ImageEntity> getAllImages() {
        return query(null, null, AppConfig.dataTypeAll);
    }

    /**
     * The pictures and videos of a group, newest first: every one for the all-photos group, the
     * videos for the video group, otherwise those of the group's bucket. dataType keeps images
     * (1) or videos (3) only; 0 keeps both.
     */
    public List<ImageEntity> queryGroupImages(GroupEntity group, int dataType) {
        if (group.getId() == GroupEntity.ALL_PHOTO_ID) {
            return query(null, null, dataType);
        }
        if (group.getId() == GroupEntity.VIDEO_ID) {
            return query(null, null, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return query(MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(group.getBucketId())}, dataType);
    }

    /** Fills the group's counts, cover and date from its pictures and videos of dataType. */
    public void loadGroup(GroupEntity group, int dataType) {
        fill(group, queryGroupImages(group, dataType));
    }

    /** The buckets that hold pictures or videos, the one with the newest item first. */
    public List<GroupEntity> getAlbums(Context context) {
        Map<Integer, List<ImageEntity>> buckets = new LinkedHashMap<>();
        for (ImageEntity image : getAllImages()) {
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
            GroupEntity group = new GroupEntity(0, first.getBucketName(), new File(first.getPath()).getParent());
            group.setBucketId(first.getBucketId());
            fill(group, images);
            groups.add(group);
        }
        return groups;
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

    private static List<ImageEntity> query(String selection, String[] args, int dataType) {
        String where = dataType == AppConfig.dataTypeAll
                ? MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ", " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                : MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + dataType;
        if (selection != null) {
            where += " AND " + selection;
        }
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = resolver().query(FILES_URI, PROJECTION, where, args,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(toEntity(cursor));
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
