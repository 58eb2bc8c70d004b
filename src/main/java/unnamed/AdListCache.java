/*
 * Process-wide cache of the most recently loaded native ad list, reached through getInstance. Its
 * LoadListener is handed to a loader: on success it stamps loadedAt, replaces the cached list and
 * passes a copy to the registered Listener, while on error it only clears the loading flag and
 * keeps any earlier ads. isExpired and clear both work off the same loadedAt stamp.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdListCache {

    public interface Listener {

        void onLoaded(List<NativeAd3> ads);

        void onError(ProprietaryAdItem proprietaryAdItem);
    }

    public static AdListCache instance;
    public Context context;
    public Listener listener;
    public AdListLoader loader;
    public List<NativeAd3> cachedAds;
    long loadedAt;
    public boolean loading;

    public static AdListCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdListCache(context);
        }
        return instance;
    }

    private AdListCache(Context context) {
        this.cachedAds = new ArrayList();
        this.loading = false;
        this.loadedAt = 0;
        this.context = context;
    }

    /**
     * A loadedAt of 0 means never loaded or cleared, so the cache then reports not expired.
     * Otherwise it expires one hour (3,600,000 ms) after the last successful load.
     */
    public final boolean isExpired() {
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt >= 60*60*1000;
    }

    public final void clear() {
        loadedAt = 0;
        cachedAds.clear();
    }

    /** Fills the cache with the loaded ads and hands a copy to the listener. */
    public static final class LoadListener implements AdListListener {
        final AdListCache cache;

        public LoadListener(AdListCache cache) {
            this.cache = cache;
        }

        @Override
        public final void onAdsLoaded(List<NativeAd3> nativeAds) {
            StatsTracker.record(4054);
            cache.loadedAt = System.currentTimeMillis();
            cache.loading = false;
            cache.cachedAds.clear();
            cache.cachedAds.addAll(nativeAds);
            if (cache.listener != null) {
                // A fresh ArrayList is passed, so the listener cannot change cachedAds through it.
                cache.listener.onLoaded(new ArrayList(cache.cachedAds));
            }
        }

        @Override
        public final void onError(AdErrorCode code) {
            StatsTracker.record(4055);
            cache.loading = false;
        }
    }
}
