package unnamed;

import android.content.Context;

/** Writes a switch into a named preferences file (e.g. "rc_sharepref", which ReceiveConfig reads). */
public final class RemoteConfig {
    public static void setBoolean(Context context, String prefsName, String key, boolean value) {
        // apply() stores in the background, and reads in this process see the value at once.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
