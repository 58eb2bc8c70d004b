package unnamed;

import android.content.Context;

// Whether the app locker feature is on (setting "app_locker_enable", on by default).
public final class AppLockerSettings {
    private final Context context;

    private AppLockerSettings(Context context) {
        // The application context keeps this from holding an activity.
        this.context = context.getApplicationContext();
    }

    public static AppLockerSettings getInstance(Context context) {
        return new AppLockerSettings(context);
    }

    public boolean isEnabled() {
        // On until the setting is turned off.
        return PrefUtil.getBoolean(context, "app_locker_enable", true);
    }
}
