package unnamed;

import android.content.Context;

// Times of the exit-clean offer, in the preferences file "exit_clean".
public final class ExitCleanPrefs {
    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return context.getSharedPreferences("exit_clean", Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes in the background, but the new value reads back at once.
        context.getSharedPreferences("exit_clean", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
