package unnamed;

import android.content.Context;

/** The smart-lock switch: off until the user turns it on in the settings, a guide or the drawer. */
public final class ShareConfig {
    private static ShareConfig instance;
    private final Context context;

    private ShareConfig(Context context) {
        // Keeps the application context so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is used, and later ones are ignored.
     */
    public static synchronized ShareConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ShareConfig(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return PrefUtil.getBoolean(context, "smart_lock_enable", false);
    }

    public void setEnabled(boolean enabled) {
        PrefUtil.putBoolean(context, "smart_lock_enable", enabled);
    }
}
