package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test data: the media store's images, video and audio tables as rows in an in-memory database,
 * answering the app's queries (content://media/external/{images,video,audio}/media).
 */
public class MediaRows extends ContentProvider {
    static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, date_modified INTEGER,"
            + " title TEXT, _display_name TEXT, bucket_display_name TEXT, album TEXT, artist TEXT, _size INTEGER";
    private SQLiteDatabase db;

    static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        return true;
    }

    /** A row of a table; values: _data, date_added (also date_modified), title, bucket or album, artist, _size. */
    void add(String table, String path, long date, String title, String bucket, String artist, long size) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("date_added", date);
        row.put("date_modified", date);
        row.put("title", title);
        row.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        row.put("bucket_display_name", bucket);
        row.put("album", bucket);
        row.put("artist", artist);
        row.put("_size", size);
        db.insert(table, null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
