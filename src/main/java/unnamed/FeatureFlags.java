package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

// Switches of the exit-clean offer (exit_clean.prop, remote values over them) and its listeners.
public final class FeatureFlags {
    private static boolean flag(Context context, String key) {
        ExitCleanConfig config = ExitCleanConfig.getInstance(context);
        // The remote value comes first, then the prop's, then 1. Any value other than 1 means off.
        return config.strategyHelper.getInt(config.context, key, config.getInt(key, 1)) == 1;
    }

    /** The config's switch, unless the user turned the offer off in the settings. */
    public static boolean isEnabled(Context context) {
        // The user's setting is on until the user turns it off.
        return context.getSharedPreferences("exit_clean", Context.MODE_PRIVATE).getBoolean("user_enable", true)
                && flag(context, "boost_exit_clean_enable");
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("exit_clean", Context.MODE_PRIVATE).edit().putBoolean("user_enable", enabled).apply();
    }

    public static boolean isExitAdAvailable(Context context) {
        // The ad also needs the offer itself to be enabled.
        return isEnabled(context) && flag(context, "exit_clean_ad_enable");
    }

    /** Keeps the preloaded exit-clean ad. */
    public static final class PreloadListener implements AdLoaderListener {
        public PreloadListener(Context context) {
        }

        @Override
        public void onAdLoaded(NativeAd3 ad) {
            ExitCleanAdManager.loadedAd = ad;
        }

        /**
         * A failed load keeps any ad that was loaded before.
         */
        @Override
        public void onAdError(AdErrorCode code) {
        }
    }

    /** The offer is shown: its time starts the next interval, and the preloaded ad shows, if any. */
    public static final class ShowListener {
        private final Context context;

        public ShowListener(Context context) {
            this.context = context;
        }

        public void onShow() {
            // The time is written even when no ad shows.
            ExitCleanPrefs.putLong(context, "sp_key_exit_clean_ad_time", System.currentTimeMillis());
            NativeAd3 ad = ExitCleanAdManager.loadedAd;
            if (ad != null && !ad.isExpired()) {
                // Cleared before showing, so an ad shows at most once.
                ExitCleanAdManager.loadedAd = null;
                Dialog dialog = new AdDetailDialog(context, ad).dialog;
                // The explorer is closing: the ad takes a window of its own.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                dialog.show();
            }
        }
    }
}
