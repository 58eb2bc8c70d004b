package unnamed;

import android.content.Context;

// No exit offer or exit ad in the first hours after install ("protect_time_minutes", exit_clean.prop).
public final class ExitCleanGuard {
    public static boolean isOutOfProtectionTime(Context context) {
        ExitCleanConfig config = ExitCleanConfig.getInstance(context);
        long minutes = config.strategyHelper.getLong(config.context, "protect_time_minutes", config.getLong("protect_time_minutes", 0L));
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // 120 minutes means 7,200,000 ms after install. With the default of 0 the guard never
            // holds the offer back.
            return System.currentTimeMillis() - installed >= minutes * 60000L;
        } catch (Exception e) {
            // If the install time cannot be read, the offer is not held back.
            return true;
        }
    }
}
