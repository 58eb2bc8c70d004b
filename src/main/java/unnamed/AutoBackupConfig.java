package unnamed;

import android.content.Context;

/** The auto-backup switch of the settings screen, off until the user turns it on. */
public final class AutoBackupConfig {
    public static boolean isEnabled(Context context) {
        // Reads false until setEnabled has stored a value.
        return PrefUtil.getBoolean(context, "auto_backup_enable", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefUtil.putBoolean(context, "auto_backup_enable", enabled);
    }
}
