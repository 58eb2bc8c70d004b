/*
 * Thin static accessors over one private preferences file, reopened by name on each call, where a
 * missing key reads as 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// Counters of the exit interstitial, in the preferences file "surprise_ad".
public final class SurprisePrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("surprise_ad", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    /**
     * apply() writes to disk later but updates the in-memory values at once, so an immediate get
     * sees the new value.
     */
    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
