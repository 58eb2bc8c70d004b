/*
 * Holds one app-wide interstitial ad and reports its load and event outcomes to StatsTracker.
 * LoadListener stores whatever ad arrives. It records success and broadcasts action_ad_finished
 * through LocalBroadcastManager only when the ad has a source. EventStatsListener records
 * impressions, clicks and the close, adding a per-type count for the two listed ad types.
 * isAdAvailable is the check to make before showing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AnalyzeInterstitialAd {

    private static AnalyzeInterstitialAd instance;

    public Context context;
    public InterstitialAdLoader loader;
    public InterstitialAd ad;
    private final String tag = "FFM-Analyze-Inter-0015";

    public static AnalyzeInterstitialAd getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyzeInterstitialAd.class) {
                if (instance == null) {
                    instance = new AnalyzeInterstitialAd(context);
                }
            }
        }
        return instance;
    }

    private AnalyzeInterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An ad counts as available only while it exists and is not yet shown, destroyed or expired.
     */
    public final boolean isAdAvailable() {
        return ad != null && (!ad.isShown()) && (!ad.isDestroyed()) && (!ad.isExpired());
    }

    /** Keeps the loaded ad and logs whether the load worked. */
    public static final class LoadListener implements InterstitialAdLoader.Listener {
        final AnalyzeInterstitialAd analyzeAd;

        public LoadListener(AnalyzeInterstitialAd analyzeAd) {
            this.analyzeAd = analyzeAd;
        }

        @Override
        public final void onAdLoaded(InterstitialAd ad) {
            // The ad is stored before any check, so a null result also replaces whatever ad was
            // held before.
            analyzeAd.ad = ad;
            if (ad != null && ad.adSource != null) {
                StatsTracker.record(23003);
                // The broadcast stays local to this app, and receivers of action_ad_finished learn
                // that an ad with a source was loaded.
                LocalBroadcastManager.getInstance(analyzeAd.context).sendBroadcast(new Intent("action_ad_finished"));
                return;
            }
            StatsTracker.record(23002);
        }

        @Override
        public final void onAdFailed(String errMsg) {
            StatsTracker.record(23002);
        }
    }

    /** Logs the shown ad's impressions, clicks and close. */
    public static final class EventStatsListener implements InterstitialAd.EventListener {
        final InterstitialAdType adType;
        final AnalyzeInterstitialAd analyzeAd;

        public EventStatsListener(AnalyzeInterstitialAd analyzeAd, InterstitialAdType adType) {
            this.analyzeAd = analyzeAd;
            this.adType = adType;
        }

        @Override
        public final void onAdImpressed() {
            // Types other than the two listed get no per-type code, while the overall count below
            // is recorded for every type.
            switch (adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(23004);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(23005);
                    break;
            }
            StatsTracker.record(23006);
        }

        @Override
        public final void onAdClicked() {
            switch (adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(23007);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(23008);
                    break;
            }
            StatsTracker.record(23009);
        }

        @Override
        public final void onAdClosed() {
            StatsTracker.record(23010);
        }
    }
}
