/*
 * Stores and reads the transfer history through the shared HistoryDatabase helper. add inserts one
 * row per item, stamped with the current time. loadAll turns every row into a FileOperation with
 * display texts, and delete removes a row by the id that loadAll filled in, so delete needs a
 * record that came from loadAll.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Reads and writes the transfer history. */
public final class HistoryDao {

    /** Records an item that went to (or came from) the named peer; path is where it is here. */
    public static void add(Context context, SendItem item, String peerName, boolean received) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("path", item.path);
        values.put("source", peerName);
        // Stored as 1 or 0 because SQLite has no boolean column; loadAll reads only 1 back as
        // true.
        values.put("received", received ? 1 : 0);
        values.put("type", item.type);
        values.put("size", item.size);
        values.put("time", System.currentTimeMillis());
        HistoryDatabase.getInstance(context).getWritableDatabase().insert(HistoryDatabase.TABLE, null, values);
    }

    /** Every record, newest first. */
    public static ArrayList<FileOperation> loadAll(Context context) {
        ArrayList<FileOperation> records = new ArrayList<>();
        String[] typeNames = context.getResources().getStringArray(R.array.history_type_names);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The column order here fixes the indexes read below, 0 for _id through 7 for time.
        Cursor cursor = HistoryDatabase.getInstance(context).getReadableDatabase().query(HistoryDatabase.TABLE,
                new String[]{"_id", "name", "path", "source", "received", "type", "size", "time"},
                null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                FileOperation record = new FileOperation();
                record.id = cursor.getLong(0);
                record.name = cursor.getString(1);
                record.path = cursor.getString(2);
                record.sourceName = cursor.getString(3);
                record.received = cursor.getInt(4) == 1;
                // The channel follows the direction alone: 4 for a received item, 0 for a sent
                // one.
                record.channel = record.received ? 4 : 0;
                record.type = cursor.getInt(5);
                // Type codes start at 11, so type 11 takes the first name and 13 the third; codes
                // outside the array are clamped, e.g. type 5 gives index 0 and a code past the end
                // takes the last name.
                record.typeText = typeNames[Math.max(0, Math.min(record.type - 11, typeNames.length - 1))];
                record.sizeText = DeviceUtil.formatSize(cursor.getLong(6));
                record.time = cursor.getLong(7);
                // The category is the record's day as yyyy-MM-dd, so every row of the same day
                // shares one category.
                record.category = day.format(new Date(record.time));
                records.add(record);
            }
        } finally {
            // The cursor is closed even when a read throws.
            cursor.close();
        }
        return records;
    }

    public static void delete(Context context, FileOperation record) {
        HistoryDatabase.getInstance(context).getWritableDatabase().delete(HistoryDatabase.TABLE, "_id = ?",
                new String[]{String.valueOf(record.id)});
    }
}
