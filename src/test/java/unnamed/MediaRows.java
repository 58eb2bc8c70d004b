/*
 * Serves a content provider for tests under the authority "media", backed by an in-memory SQLite
 * database with three media tables that share one column set and a separate albums table. install
 * registers it with Robolectric, tests fill it through add and addAlbum, and query sends each
 * content URI to a table. Rows can only be added after onCreate has built the tables. Insert,
 * delete and update through the provider interface change nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test data: the media store's images, video and audio tables and the audio albums as rows in an
 * in-memory database, answering the app's queries (content://media/external/{images,video,audio}/media,
 * content://media/external/audio/albums).
 */
public class MediaRows extends ContentProvider {
    /**
     * Shared by images, video and audio so one add method fits every table; album_id stays null
     * until addAlbum links a song.
     */
    static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, date_modified INTEGER,"
            + " title TEXT, _display_name TEXT, bucket_display_name TEXT, album TEXT, album_id INTEGER, artist TEXT, _size INTEGER";
    /**
     * Created in onCreate and null until then, so add, addAlbum and query need the provider
     * installed first.
     */
    private SQLiteDatabase db;

    static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory and is lost with the provider.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)");
        return true;
    }

    /** A row of a table; values: _data, date_added (also date_modified), title, bucket or album, artist, _size. */
    void add(String table, String path, long date, String title, String bucket, String artist, long size) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("date_added", date);
        row.put("date_modified", date);
        row.put("title", title);
        // The display name is the text after the last slash, e.g. "a/b.mp3" gives "b.mp3"; with no
        // slash lastIndexOf is -1 and the whole path is kept.
        row.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        row.put("bucket_display_name", bucket);
        // One value fills both bucket_display_name and album, so the same argument serves image
        // and video buckets and audio albums.
        row.put("album", bucket);
        row.put("artist", artist);
        row.put("_size", size);
        db.insert(table, null, row);
    }

    /** An album with its art, to which the song at the path belongs. */
    void addAlbum(long id, String art, String songPath) {
        ContentValues album = new ContentValues();
        album.put("_id", id);
        album.put("album_art", art);
        db.insert("albums", null, album);
        ContentValues song = new ContentValues();
        song.put("album_id", id);
        // Links the song by exact _data match; if no audio row has that path, nothing is updated
        // and the album stays unlinked, so the song must be added first.
        db.update("audio", song, "_data=?", new String[]{songPath});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = "albums".equals(uri.getLastPathSegment()) ? "albums" : uri.getPathSegments().get(1);
        return db.query(table, projection, selection, args, null, null, order);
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
