package unnamed;

    public final class AnalyzeInterstitialAd$2 implements InterstitialAd.EventListener {
        final InterstitialAdType val$adType;
        final /* synthetic */ AnalyzeInterstitialAd this$0;

        public AnalyzeInterstitialAd$2(AnalyzeInterstitialAd this$0, InterstitialAdType adType) {
            this.this$0 = this$0;
            this.val$adType = adType;
        }

        /**
         * Logs the per-network impression event, then always the general impression event; other
         * ad types get only the general one.
         */
        @Override
        public final void onAdImpressed() {
            switch (val$adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(23004);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(23005);
                    break;
            }
            StatsTracker.record(23006);
        }

        /**
         * Same pattern as impressions: per-network click event, then always the general click
         * event.
         */
        @Override
        public final void onAdClicked() {
            switch (val$adType) {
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
