package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gallery's own data, beside the media store: settings per album (keyed by its folder path,
 * or "#id" for an album with no folder), the user's album order, favourites, the recycle bin,
 * the private area's pictures, and the videos' subtitles.
 */
public class GalleryDatabase extends SQLiteOpenHelper {

    public GalleryDatabase(Context context) {
        super(context, "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE album (path TEXT PRIMARY KEY, cover TEXT, hidden INTEGER DEFAULT 0,"
                + " pin_time INTEGER DEFAULT 0, image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE album_order (sort_key INTEGER, path TEXT, position INTEGER, PRIMARY KEY (sort_key, path))");
        db.execSQL("CREATE TABLE favorite (path TEXT PRIMARY KEY, time INTEGER)");
        db.execSQL("CREATE TABLE trash (path TEXT PRIMARY KEY, original_path TEXT, delete_time INTEGER,"
                + " media_type INTEGER, date_taken INTEGER)");
        db.execSQL("CREATE TABLE private_image (path TEXT PRIMARY KEY, original_path TEXT, group_name TEXT,"
                + " media_type INTEGER, date_taken INTEGER)");
        db.execSQL("CREATE TABLE subtitle (path TEXT PRIMARY KEY, subtitle_path TEXT, subtitle_offset INTEGER, subtitle_index INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
