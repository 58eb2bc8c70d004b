package unnamed;

import java.util.ArrayList;
import java.util.List;

    public final class AdListCache$1 implements AdListListener {
        final /* synthetic */ AdListCache this$0;

        public AdListCache$1(AdListCache this$0) {
            this.this$0 = this$0;
        }

        /**
         * Replaces the cache contents and records the load time; the listener gets a copy so it
         * cannot change the cache.
         */
        @Override
        public final void onAdsLoaded(List<NativeAd3> nativeAds) {
            StatsTracker.record(4054);
            this.this$0.loadedAt = System.currentTimeMillis();
            this.this$0.loading = false;
            this.this$0.cachedAds.clear();
            this.this$0.cachedAds.addAll(nativeAds);
            if (this.this$0.listener != null) {
                this.this$0.listener.onLoaded(new ArrayList(this.this$0.cachedAds));
            }
        }

        /**
         * Only clears the loading flag; the cache and its timestamp are kept.
         */
        @Override
        public final void onError(AdErrorCode code) {
            StatsTracker.record(4055);
            this.this$0.loading = false;
        }
    }
