package unnamed;

    public final class ItemClickInterstitialAd$1 implements InterstitialAdLoader.Listener {
        final /* synthetic */ ItemClickInterstitialAd this$0;

        public ItemClickInterstitialAd$1(ItemClickInterstitialAd this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onAdLoaded(InterstitialAd ad) {
            // Stored even when null, which replaces any earlier ad.
            this.this$0.ad = ad;
            if (ad != null && ad.adSource != null) {
                // Notifies the weakly held listener only if it still exists.
                if (!(this.this$0.listenerRef == null || this.this$0.listenerRef.get() == null)) {
                    ItemClickInterstitialAd.Listener ref = (ItemClickInterstitialAd.Listener) this.this$0.listenerRef.get();
                    ref.onAdShown();
                }
                StatsTracker.record(24003);
                return;
            }
            StatsTracker.record(24002);
        }

        @Override
        public final void onAdFailed(String errMsg) {
            // On failure the listener reference is dropped, so a later load will not notify it.
            if (!(this.this$0.listenerRef == null || this.this$0.listenerRef.get() == null)) {
                this.this$0.listenerRef.clear();
            }
            StatsTracker.record(24002);
        }
    }
