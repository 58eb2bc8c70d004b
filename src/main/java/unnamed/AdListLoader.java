/*
 * Loads a batch of native ads for one unit, serving what it can from the shared AdCache and
 * requesting the rest over the network. The builder turns a unit id and config into a LoadRequest
 * wrapped in an AdListState, which every method reads. Each loadAds call creates a fresh
 * AdListRequest and keeps only a weak reference to it in that state, so setListener and cancel can
 * still reach requests that are alive. cancel puts undelivered ads back into the cache and empties
 * the reference list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AdListLoader {
    public AdListState state;

    AdListLoader(AdListState adsListState) {
        this.state = adsListState;
    }

    /**
     * Two pre-checks run in order, connectivity and then a non-empty label. Either failure reports
     * through the request's fail method and skips loading, but the request is still registered at
     * the end.
     */
    public final void loadAds(int count) {
        AdListState adsListState = this.state;
        AdListRequest adsListRequest = new AdListRequest(adsListState.context, adsListState.loadRequest);
        adsListRequest.listener = adsListState.listener;
        adsListRequest.count = count;
        if (adsListRequest.context != null) {
            AdUnitConfig.recordRequest(adsListRequest.context, adsListRequest.unitId);
        }
        if (NetworkUtils.isConnected() && !NetworkUtils.isConnected(adsListRequest.context)) {
            adsListRequest.fail(AdErrorCode.CONNECTION_ERROR);
        } else if (adsListRequest.label == null || adsListRequest.label.isEmpty()) {
            adsListRequest.fail(AdErrorCode.NETWORK_INVALID_PARAMETER);
        } else if (!adsListRequest.loading) {
            AdCache cache = AdCache.getInstance();
            String cacheKey = adsListRequest.cacheKey;
            int cachedCount = 0;
            // A blank cache key counts as zero cached ads, so the whole count goes to the network.
            if (!TextUtils.isEmpty(cacheKey)) {
                ArrayList<NativeAd3> cachedAds = cache.ads.get(cacheKey);
                ArrayList<NativeAd3> reservedAds = cache.reserved.get(cacheKey);
                if (!(cachedAds == null || cachedAds.isEmpty())) {
                    cachedCount = cachedAds.size();
                }
                if (!(reservedAds == null || reservedAds.isEmpty())) {
                    cachedCount += reservedAds.size();
                }
            }
            // Cached and reserved ads are summed only to decide whether to try the cache; take may
            // still return fewer or none, and then the full count is loaded.
            if (cachedCount > 0) {
                ArrayList<NativeAd3> taken = AdCache.getInstance().take(adsListRequest.cacheKey, adsListRequest.count);
                if (taken == null || taken.size() <= 0) {
                    adsListRequest.load(adsListRequest.count);
                } else {
                    adsListRequest.pendingAds.addAll(taken);
                    if (adsListRequest.isFilled()) {
                        adsListRequest.deliver();
                    } else {
                        // Only the shortfall is loaded: with count 5 and 2 ads taken from the
                        // cache, load(3) is called.
                        adsListRequest.load(adsListRequest.count - adsListRequest.pendingAds.size());
                    }
                }
            } else {
                adsListRequest.load(adsListRequest.count);
            }
        }
        // The weak reference lets the request be garbage-collected once nothing else holds it,
        // while setListener and cancel can still reach it until then.
        adsListState.loaders.add(new WeakReference(adsListRequest));
    }

    /**
     * The new listener is used by later loadAds calls and is swapped into every live request, so
     * results of loads already running go to it.
     */
    public final void setListener(AdListListener adsListListener) {
        AdListState adsListState = this.state;
        adsListState.listener = adsListListener;
        if (adsListState.loaders != null && !adsListState.loaders.isEmpty()) {
            for (int i = 0, size = adsListState.loaders.size(); i < size; i++) {
                WeakReference<AdListRequest> weakReference = adsListState.loaders.get(i);
                if (!(weakReference == null || weakReference.get() == null)) {
                    weakReference.get().listener = adsListListener;
                }
            }
        }
    }

    /**
     * Detaches the listener and records a LOADER_CANCEL failure for each live request that is
     * loading with a positive count. It then marks each one cancelled and clears the reference
     * list, so later calls start with no requests.
     */
    public final void cancel() {
        AdListState adsListState = this.state;
        adsListState.listener = null;
        if (!(adsListState.loaders == null || adsListState.loaders.isEmpty())) {
            int size = adsListState.loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AdListRequest> weakReference = adsListState.loaders.get(i);
                if (!(weakReference == null || weakReference.get() == null)) {
                    AdListRequest adsListRequest = weakReference.get();
                    if (adsListRequest.loading && adsListRequest.count > 0) {
                        AdUnitConfig.recordFailure(adsListRequest.context, adsListRequest.unitId, adsListRequest.count, 0, AdErrorCode.LOADER_CANCEL);
                    }
                    adsListRequest.cancelled = true;
                    adsListRequest.listener = null;
                    // 未交付的广告放回缓存
                    if (adsListRequest.pendingAds != null && !adsListRequest.pendingAds.isEmpty()) {
                        // The ads go back under the request's own cacheKey, so a later loadAds for
                        // the same key can take them again.
                        AdCache.getInstance().put(adsListRequest.cacheKey, adsListRequest.pendingAds);
                        adsListRequest.pendingAds.clear();
                    }
                }
            }
            adsListState.loaders.clear();
        }
    }

    public static final class AdListLoaderBuilder {
        private Context context;
        private LoadRequest.Builder builder;

        public AdListLoaderBuilder(Context context, String unitId) {
            this.context = context;
            this.builder = new LoadRequest.Builder(unitId);
        }

        public final AdListLoaderBuilder setLongOption(String key, long value) {
            OptionUtils.setLong(this.builder, key, value);
            return this;
        }

        public final AdListLoaderBuilder setConfig(LoaderConfig loaderConfig) {
            this.builder.config = loaderConfig;
            return this;
        }

        /**
         * The config set through setConfig must already be in place, because
         * LoadRequest.Builder.build applies it to the entries at this moment.
         */
        public final AdListLoader build() {
            return new AdListLoader(new AdListState(this.context, this.builder.build()));
        }
    }
}
