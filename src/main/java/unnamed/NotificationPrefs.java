/*
 * Reads and writes booleans and the white list in the private preferences file notification_pre.
 * WhiteListLoader reads the same file and the same notification_white key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotificationPrefs {

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply returns before the write reaches disk. The new value is visible to readers of
        // these preferences right away.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        // Unset keys read as true, so every flag starts out enabled.
        return sp.getBoolean(key, true);
    }

    /**
     * Save white list to SharedPreferences.
     *
     * @param context context
     */
    public static void saveWhiteList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Saves whatever set WhiteListManager holds at this moment. A later WhiteListLoader run
        // reads it back as the cached list.
        editor.putStringSet("notification_white",
                WhiteListManager.getInstance().whiteList);
        editor.apply();
    }
}
