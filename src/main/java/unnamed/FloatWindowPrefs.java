package unnamed;

import android.content.Context;

/** The switch of the new-file float window: on once the user allowed it, off when turned off. */
public final class FloatWindowPrefs {
    public static boolean isEnabled(Context context) {
        // Off until something stores true, so a fresh install starts with the window off.
        return PrefUtil.getBoolean(context, "float_window_enable", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefUtil.putBoolean(context, "float_window_enable", enabled);
    }
}
