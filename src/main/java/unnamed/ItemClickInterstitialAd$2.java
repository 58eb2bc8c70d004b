package unnamed;

    final class ItemClickInterstitialAd$2 implements InterstitialAd.EventListener {
        final /* synthetic */ ItemClickInterstitialAd this$0;
        final InterstitialAdType val$adType;

        ItemClickInterstitialAd$2(ItemClickInterstitialAd this$0, InterstitialAdType adType) {
            this.this$0 = this$0;
            this.val$adType = adType;
        }

        /**
         * Per-network impression event, then always the general one.
         */
        @Override
        public final void onAdImpressed() {
            switch (val$adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(24004);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(24005);
                    break;
            }
            StatsTracker.record(24006);
        }

        /**
         * Per-network click event, then always the general one.
         */
        @Override
        public final void onAdClicked() {
            switch (val$adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(24007);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(24008);
                    break;
            }
            StatsTracker.record(24009);
        }

        @Override
        public final void onAdClosed() {
            StatsTracker.record(24010);
        }
    }
