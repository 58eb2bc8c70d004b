package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remote config values by their remote keys, from the preferences file "remote_strategy" that
 * the config sync fills. A key the server never sent gives the caller's default, which is the
 * local .prop value.
 */
public class StrategyHelper {
    public static final String PREFS = "remote_strategy";

    private static String get(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // null for a key the server never sent.
        return prefs.getString(key, null);
    }

    public String getString(Context context, String key, String def) {
        String value = get(context, key);
        // An empty stored value counts as missing and gives def.
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The group's value first, then the key's own, then the default. */
    public String getGroupString(Context context, String key, String groupKey, String def) {
        // A set group key wins. Otherwise the key's own value is used, then def.
        return getString(context, groupKey, getString(context, key, def));
    }

    public int getInt(Context context, String key, int def) {
        try {
            // Surrounding spaces are trimmed. A value that does not parse, such as "1.5", gives
            // def.
            return Integer.parseInt(getString(context, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float getFloat(Context context, String key, float def) {
        try {
            // A whole number such as "2" parses as 2.0.
            return Float.parseFloat(getString(context, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(Context context, String key, long def) {
        try {
            // A value beyond the long range gives def.
            return Long.parseLong(getString(context, key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
