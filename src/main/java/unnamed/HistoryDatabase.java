package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/** The transfer history's database: one row a file or folder sent or received. */
public final class HistoryDatabase extends SQLiteOpenHelper {
    static final String NAME = "transfer_history.db";
    static final String TABLE = "history";
    private static HistoryDatabase instance;
    private final Context context;

    private HistoryDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so raising it keeps the old table unchanged.
        super(context, NAME, null, 1);
        this.context = context;
    }

    /** One helper for the application (a new one when the application is another, as in tests). */
    public static synchronized HistoryDatabase getInstance(Context context) {
        // Synchronized so two threads never build two helpers at once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps the ids of deleted rows from coming back, and delete matches rows by
        // _id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " path TEXT, source TEXT, received INTEGER, type INTEGER, size INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** When the history last changed: the newest write time of the database's files. */
    public static long getLastModified(Context context) {
        File file = context.getDatabasePath(NAME);
        // In write-ahead mode, writes can reach the -wal file before the main file. A missing file
        // reports 0, so max still picks the other.
        File journal = new File(file.getPath() + "-wal");
        return Math.max(file.lastModified(), journal.lastModified());
    }
}
