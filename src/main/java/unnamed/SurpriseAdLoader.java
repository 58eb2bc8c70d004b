package unnamed;

import android.content.Context;

// Holds the exit interstitial's loader and the ad it loaded until the user leaves the app.
public final class SurpriseAdLoader {
    public final Context context;
    public InterstitialAdLoader interstitialLoader;
    public InterstitialAd loadedAd;

    /**
     * Package-private. SurpriseAdManager makes it with the application context.
     */
    SurpriseAdLoader(Context context) {
        this.context = context;
    }

    /** Keeps a loaded ad and tells the manager's listener. */
    public static final class LoadListener implements InterstitialAdLoader.Listener {
        private final SurpriseAdLoader loader;

        public LoadListener(SurpriseAdLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Kept before the listener hears, so the listener can read loadedAd.
            loader.loadedAd = ad;
            SurpriseAdManager.Listener listener = SurpriseAdManager.getInstance(loader.context).listener;
            // Without a listener the event is dropped, but the ad is still kept.
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(String errMsg) {
            SurpriseAdManager.Listener listener = SurpriseAdManager.getInstance(loader.context).listener;
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }
}
