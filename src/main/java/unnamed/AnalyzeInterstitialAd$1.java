package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

    public final class AnalyzeInterstitialAd$1 implements InterstitialAdLoader.Listener {
        final /* synthetic */ AnalyzeInterstitialAd this$0;

        public AnalyzeInterstitialAd$1(AnalyzeInterstitialAd this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onAdLoaded(InterstitialAd ad) {
            // The ad is stored even when null or sourceless, so a failed load clears any earlier
            // ad.
            this.this$0.ad = ad;
            if (ad != null && ad.adSource != null) {
                StatsTracker.record(23003);
                // The finished broadcast goes out only for an ad with a source; other cases log
                // the failure event.
                LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("action_ad_finished"));
                return;
            }
            StatsTracker.record(23002);
        }

        @Override
        public final void onAdFailed(String errMsg) {
            StatsTracker.record(23002);
        }
    }
