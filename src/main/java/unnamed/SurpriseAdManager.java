package unnamed;

import android.content.Context;

/**
 * The exit ("surprise") interstitial: preloaded when the explorer opens, shown when the user
 * leaves with back. Allowed once the new-install protection time has passed.
 */
public final class SurpriseAdManager {
    private static SurpriseAdManager instance;
    public final Context context;
    public final SurpriseAdLoader adLoader;
    /**
     * A single slot, so setting it replaces the previous listener.
     */
    public Listener listener;

    public interface Listener {
        void onAdRequested();

        void onAdLoaded();

        void onAdFailed();

        void onLoadStarted();

        void onAdShown();

        void onAdClosed();
    }

    private SurpriseAdManager(Context context) {
        // Keeps the application context so that the singleton holds no activity. The first
        // caller's context is used.
        this.context = context.getApplicationContext();
        adLoader = new SurpriseAdLoader(this.context);
    }

    public static synchronized SurpriseAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new SurpriseAdManager(context);
        }
        return instance;
    }

    public boolean isAllowed() {
        // Only the protection time decides this.
        return ExitCleanGuard.isOutOfProtectionTime(context);
    }

    /** Reports the shown ad's impression and close to the manager's listener. */
    public static final class CloseListener implements InterstitialAd.EventListener {
        private final SurpriseAdManager manager;

        public CloseListener(SurpriseAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdImpressed() {
            // The listener is read when the event happens, so one set after the ad shows still
            // hears it.
            if (manager.listener != null) {
                manager.listener.onAdShown();
            }
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            if (manager.listener != null) {
                manager.listener.onAdClosed();
            }
        }
    }
}
