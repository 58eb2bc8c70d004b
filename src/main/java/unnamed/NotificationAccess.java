/*
 * Checks the device's API level, and whether this app's package is among the enabled notification
 * listeners in secure settings. It also holds two static fields for listener state that other code
 * sets and reads.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class NotificationAccess {

    public static boolean listening = false;
    public static NotificationListener listener;

    public static boolean isApi18OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNotificationAccessEnabled(final Context context) {
        String pkgName = context.getPackageName();
        // The setting holds flattened component names joined by colons. A null or empty value
        // means no listener is enabled, and the method returns false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that don't parse as a component name are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    // Only the package is compared, so any listener service in this package counts
                    // as enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
