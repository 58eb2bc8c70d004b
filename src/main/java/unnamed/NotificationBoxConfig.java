package unnamed;

import android.content.Context;

// Whether the notification box feature is on (setting "notification_box_enable", on by default).
public final class NotificationBoxConfig {
    private final Context context;

    private NotificationBoxConfig(Context context) {
        // Keeps only the application context, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public static NotificationBoxConfig getInstance(Context context) {
        // Returns a new object on each call. All of them read the same setting.
        return new NotificationBoxConfig(context);
    }

    public boolean isEnabled() {
        return PrefUtil.getBoolean(context, "notification_box_enable", true);
    }
}
