/*
 * Decides from preferences and feature settings whether any of three one-off prompts should be
 * offered; shouldShowPrompt is true when at least one check passes. The single instance keeps the
 * application context of whatever context first reached getInstance.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AdPromptGate {
    private static AdPromptGate instance = null;
    public Context appContext;
    public Drawable appIcon;
    public Drawable bannerIcon;

    public static synchronized AdPromptGate getInstance(Context context) {
        AdPromptGate gate;
        synchronized (AdPromptGate.class) {
            if (instance == null) {
                instance = new AdPromptGate(context);
            }
            gate = instance;
        }
        return gate;
    }

    private AdPromptGate(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public final boolean shouldShowPrompt() {
        return shouldShowAppLocker() || shouldShowNotificationBox() || shouldShowSmartLocker();
    }

    public final boolean shouldShowNotificationBox() {
        return NotificationAccess.isApi18OrHigher()
                && NotificationBoxConfig.getInstance(this.appContext).isEnabled()
                && !PrefUtil.getBoolean(this.appContext, "pref_notification_box_shown", false);
    }

    public final boolean shouldShowSmartLocker() {
        return !PrefUtil.getBoolean(this.appContext, "pref_smart_locker_shown", false);
    }

    /**
     * Requires the app locker to be enabled and the stored shown count to be 0. After that it
     * stays quiet for 24 hours (86400000 ms) after the stored time: a showing 1 h ago gives false
     * and one 25 h ago gives true. A stored time later than now, as after a clock change, also
     * gives true.
     */
    public final boolean shouldShowAppLocker() {
        boolean show = false;
        if (AppLockerSettings.getInstance(this.appContext).isEnabled()) {
            if (PrefUtil.getInt(this.appContext, "pref_app_locker_last_shown_count", 0) > 0) {
                return false;
            }
            long lastShown = PrefUtil.getLong(this.appContext, "pref_app_locker_last_shown_time");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis >= lastShown && currentTimeMillis - lastShown <= 86400000) {
                return false;
            }
            show = true;
        }
        return show;
    }
}
