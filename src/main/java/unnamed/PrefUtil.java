/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write uses apply,
 * so the new value is visible to later reads at once while the disk write happens in the
 * background. The rate-prompt timing is stored here as well.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in the one preferences file "TShare" that AvatarUtil writes too.
 */
public final class PrefUtil {
    private static final String FILE = "TShare";
    /** Time the rate prompt was last shown. */
    private static final String RATE_SHOWN_TIME = "l_s_r_d";
    /** Time the user went to the market from the rate prompt. */
    private static final String RATE_GONE_TIME = "l_g_r_f_rd";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long RATE_INTERVAL = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * get and put only forward to the typed methods below, so both names read and write the same
     * keys.
     */
    public static String get(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static int get(Context context, String key, int def) {
        return getInt(context, key, def);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /**
     * A missing key gives 0, which canShowRateDialog treats as never shown or never gone.
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * The rate prompt is due while the user has never gone to the market from it, at most once a
     * day.
     */
    public static boolean canShowRateDialog(Context context) {
        // A prompt never shown reads 0, so the gap is the whole current time and is due. If it was
        // shown 23 hours ago, the gap is under 86,400,000 ms and it is not due. Any nonzero gone
        // time blocks it for good.
        return getLong(context, RATE_GONE_TIME) == 0L
                && System.currentTimeMillis() - getLong(context, RATE_SHOWN_TIME) > RATE_INTERVAL;
    }

    public static void markRateDialogShown(Context context) {
        // Only the shown time is written here; nothing in this class writes RATE_GONE_TIME.
        putLong(context, RATE_SHOWN_TIME, System.currentTimeMillis());
    }
}
