package unnamed;

import android.content.Context;

/** The receive switch of the settings screen, kept by RemoteConfig in "rc_sharepref"; on by default. */
public final class ReceiveConfig {
    public static boolean isEnabled(Context context) {
        // The file name and key must match what RemoteConfig.setBoolean is given.
        return context.getSharedPreferences("rc_sharepref", Context.MODE_PRIVATE).getBoolean("rc_settings_enable", true);
    }
}
