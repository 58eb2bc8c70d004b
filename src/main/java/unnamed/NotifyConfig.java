package unnamed;

import android.content.Context;

/** The call-show switch: off until the user turns it on in the settings or its guide. */
public final class NotifyConfig {
    public static boolean isEnabled(Context context) {
        // Off when the setting was never written.
        return PrefUtil.getBoolean(context, "call_show_enable", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefUtil.putBoolean(context, "call_show_enable", enabled);
    }
}
