package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvoto.transfer.TheApplication;

/**
 * Records usage events by their numeric ids in the preferences file "stat_pref", where
 * FileManagerService reads them for its report: record(id) counts one more, record(id, value)
 * keeps the last value.
 */
public final class StatsTracker {

    private static SharedPreferences prefs() {
        return TheApplication.appContext.getSharedPreferences("stat_pref", Context.MODE_PRIVATE);
    }

    public static void record(int id) {
        SharedPreferences prefs = prefs();
        // Ids are stored as decimal text, so 42 becomes "42".
        String key = String.valueOf(id);
        // A missing count reads 0, so the first record stores 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void record(int id, int value) {
        // Overwrites any count kept under the same id.
        prefs().edit().putInt(String.valueOf(id), value).apply();
    }

    /** True while the event has never been recorded. */
    public static boolean shouldRecord(int id) {
        // Any stored value, even 0, makes this false.
        return !prefs().contains(String.valueOf(id));
    }
}
