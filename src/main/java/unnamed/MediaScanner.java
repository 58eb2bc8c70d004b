/*
 * Turns content provider queries into the app's item lists and category totals. Each scan method
 * asks the content resolver for a fixed set of columns, walks the cursor once, copies each row
 * into a new item by column position and closes the cursor. A null cursor yields an empty list.
 * The count methods share one helper that sums the size column. fetchCover chains two lookups,
 * from path to album id and then from album id to art path, on a fresh thread, and hands the
 * result back through the caller's handler; no state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/** Reads the media store for the category lists. */
public final class MediaScanner {

    /**
     * No selection, arguments or sort order are passed, so every row under the uri comes back in
     * the provider's default order; the result may be null, which each caller checks.
     */
    private static Cursor query(Context context, Uri uri, String[] columns) {
        return context.getContentResolver().query(uri, columns, null, null, null);
    }

    /** The pictures that the uri points at in the media store. */
    public static ArrayList<ImageFile> scanImages(Context context, Uri uri) {
        ArrayList<ImageFile> list = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 id, 1 path, 2 modified time, 3
        // title, 4 display name, 5 folder name, so adding or reordering a column means shifting
        // those reads.
        Cursor cursor = query(context, uri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageFile item = new ImageFile();
                item.id = cursor.getLong(0);
                item.path = cursor.getString(1);
                item.time = cursor.getLong(2);
                item.title = cursor.getString(3);
                item.name = cursor.getString(4);
                item.group = cursor.getString(5);
                // Every picture gets type 12, while the sibling scanners use 11, 13 and 15; only
                // this constant tells the item kinds apart.
                item.type = 12;
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /** The videos that the uri points at in the media store. */
    public static ArrayList<MediaItem> scanVideos(Context context, Uri uri) {
        ArrayList<MediaItem> list = new ArrayList<>();
        // Only five columns are requested, so the folder name sits at index 4 and goes to
        // parentDir.
        Cursor cursor = query(context, uri, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.id = cursor.getLong(0);
                item.path = cursor.getString(1);
                item.time = cursor.getLong(2);
                item.title = cursor.getString(3);
                item.parentDir = cursor.getString(4);
                item.type = 11;
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /** The songs that the uri points at in the media store. */
    public static ArrayList<AudioFile> scanAudios(Context context, Uri uri) {
        ArrayList<AudioFile> list = new ArrayList<>();
        // No id column is requested, so indexes start at the path: 0 path, 1 modified time, 2
        // title, 3 album, 4 artist.
        Cursor cursor = query(context, uri, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AudioFile item = new AudioFile();
                item.path = cursor.getString(0);
                // path and filePath get the same string.
                item.filePath = item.path;
                item.time = cursor.getLong(1);
                item.title = cursor.getString(2);
                item.album = cursor.getString(3);
                item.artist = cursor.getString(4);
                item.type = 13;
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Looks up the album art of an audio file off the main thread; its path, or null when the
     * album has none, comes back to the callback through the handler.
     */
    public static void fetchCover(final Context context, final CallbackHandler handler, final String audioPath,
                                  final CoverCallback callback) {
        // Each call starts its own thread, so concurrent lookups run independently and their
        // callbacks may fire in any order.
        new Thread() {
            @Override
            public void run() {
                final String cover = queryCover(context, audioPath);
                // Posting through the handler runs the callback on the handler's thread, not on
                // this worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(cover);
                    }
                });
            }
        }.start();
    }

    private static String queryCover(Context context, String audioPath) {
        // The first lookup matches the audio row by its exact DATA path; when no row matches,
        // firstString gives null and the album query is skipped.
        String albumId = firstString(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{audioPath}, null));
        // The second lookup reads ALBUM_ART for that album id; the result is null when no album
        // row matches or its art column holds null.
        return albumId == null ? null : firstString(context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + "=?", new String[]{albumId}, null));
    }

    /** The first column of the cursor's first row, or null; the cursor is closed. */
    private static String firstString(Cursor cursor) {
        String value = null;
        if (cursor != null) {
            // moveToFirst is false on an empty result, so value stays null; any rows after the
            // first are ignored.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    /** The contact with the given id, as an entry whose path is its vCard. */
    public static ArrayList<DocFile> scanContacts(Context context, long contactId) {
        ArrayList<DocFile> list = new ArrayList<>();
        // The lookup is by _ID, which matches at most one contact, so the list holds zero or one
        // entry.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                DocFile item = new DocFile();
                // The path is a content uri, not a file path: a lookup key "abc" gives
                // CONTENT_VCARD_URI followed by "/abc".
                item.path = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, cursor.getString(0)).toString();
                item.name = cursor.getString(1);
                // A contact has no file time, so the entry is stamped with the current time in
                // seconds, the unit of the DATE_MODIFIED values the other scanners read.
                item.time = System.currentTimeMillis() / 1000L;
                item.type = 15;
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /** The songs of the media store. */
    public static ArrayList<AudioFile> scanAudio(Context context) {
        // Scans all songs under the external audio uri.
        return scanAudios(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    /** The videos of the media store, each with its date to sort by, its size text and its thumbnail's source. */
    public static ArrayList<MediaItem> queryVideos(Context context) {
        // Reuses scanVideos and then fills the display fields in place on the same items.
        ArrayList<MediaItem> list = scanVideos(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        for (MediaItem item : list) {
            item.date = item.time;
            // The size is read from the file on disk, not from the store; File.length gives 0 for
            // a missing file, so a stale row shows a zero size.
            item.summary = DeviceUtil.formatSize(new File(item.path).length());
            item.thumbPath = item.path;
        }
        return list;
    }

    /**
     * No selection is given, so every video row is counted.
     */
    public static CountResult countVideos(Context context) {
        return count(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    public static CountResult countMusic(Context context) {
        return count(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    /** The pictures added after the timestamp (seconds; 0 counts them all). */
    public static CountResult countPhotos(Context context, long timestamp) {
        // The timestamp is bound as a string argument and compared with DATE_ADDED, so it must be
        // in seconds like that column.
        return count(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATE_ADDED + ">?", new String[]{String.valueOf(timestamp)});
    }

    /**
     * Walks every row instead of using getCount because the sizes have to be summed anyway. For
     * example, rows of 100, 200 and 0 bytes give count 3 and size 300.
     */
    private static CountResult count(Context context, Uri uri, String selection, String[] args) {
        int count = 0;
        long size = 0;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.SIZE},
                selection, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count++;
                size += cursor.getLong(0);
            }
            cursor.close();
        }
        // A null cursor gives a result of 0 items and 0 bytes, the same as an empty category.
        return new CountResult(count, size);
    }

    /** How many items of a category there are and their total size. */
    public static final class CountResult {
        public final int count;
        public final long size;

        public CountResult(int count, long size) {
            this.count = count;
            this.size = size;
        }
    }
}
