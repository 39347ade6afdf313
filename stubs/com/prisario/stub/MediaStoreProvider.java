package com.prisario.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (authority "media"), which a phone's system runs and this
 * host lacks. It keeps one row per file put on the device, in an in-memory SQLite table with the
 * MediaStore columns the app reads and writes, and answers queries, inserts, updates and deletes
 * on the external files, images and video URIs. Like the system's media scanner, an insert or an
 * update of "_data" fills the columns derived from the file itself. A row inserted with a folder
 * relative to the storage ("relative_path") and a name gets its file there; the file is opened
 * through the row's URI, and read again once it is written. The start command and the tests
 * register it, where a phone's system would have it.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so every row is lost when the process ends, unlike the
        // system's provider, which keeps its table on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " _size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0,"
                + " duration INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, volume_name TEXT DEFAULT 'external')");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = mediaType(uri);
        if (type != 0 && !row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        scan(row);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(collection(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        if (row.containsKey(MediaStore.MediaColumns.DATA)) {
            scan(row);
        }
        int count = db.update("files", row, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only rows go: the file at _data stays on disk, unlike the system's provider, which
        // deletes a media item's file along with its row.
        int count = db.delete("files", where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        if (!mode.contains("w")) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        file.getParentFile().mkdirs();
        String written = path;
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode), new Handler(Looper.getMainLooper()), e -> {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, written);
                update(uri, row, null, null);
            });
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** content://media/VOLUME/images/media[/ID], .../video/media[/ID] or .../file[/ID]. */
    private static String where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder("1");
        int type = mediaType(uri);
        if (type != 0) {
            where.append(" AND media_type = ").append(type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where.append(" AND _id = ").append(Long.parseLong(last));
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
        }
        return where.toString();
    }

    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 1 && "images".equals(segments.get(1))) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if (segments.size() > 1 && "video".equals(segments.get(1))) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return 0;
    }

    private static Uri collection(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            String path = uri.getPath();
            return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
        }
        return uri;
    }

    /** What the system's media scanner reads off the file at "_data". */
    private static void scan(ContentValues row) {
        String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (!row.containsKey(MediaStore.MediaColumns.DATA) && relative != null) {
            row.put(MediaStore.MediaColumns.DATA, new File(new File(Environment.getExternalStorageDirectory(), relative),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        }
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        String name = file.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }
        if (!row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE) && mime != null) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("image/")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0);
        }
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (parent != null) {
            row.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        if (file.exists()) {
            long modified = file.lastModified();
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified / 1000);
            if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
                row.put(MediaStore.MediaColumns.DATE_ADDED, modified / 1000);
            }
            if (!row.containsKey(MediaStore.Images.ImageColumns.DATE_TAKEN)) {
                row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, modified);
            }
            if (mime != null && mime.startsWith("image/") && !row.containsKey(MediaStore.MediaColumns.WIDTH)) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                row.put(MediaStore.MediaColumns.WIDTH, Math.max(bounds.outWidth, 0));
                row.put(MediaStore.MediaColumns.HEIGHT, Math.max(bounds.outHeight, 0));
            }
        } else if (row.containsKey(MediaStore.MediaColumns.DATE_ADDED) && !row.containsKey(MediaStore.Images.ImageColumns.DATE_TAKEN)) {
            // A file still to be written is dated when its row was added.
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, row.getAsLong(MediaStore.MediaColumns.DATE_ADDED) * 1000);
        }
    }
}
