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

    /**
     * Unsynchronized lazy singleton; the context is stored as given, not the application context.
     */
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
     * A never-loaded cache (loadedAt 0) is never expired; otherwise it expires one hour after
     * loading.
     */
    public final boolean isExpired() {
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt >= 60*60*1000;
    }

    /**
     * Resetting loadedAt to 0 also makes isExpired false until the next load.
     */
    public final void clear() {
        loadedAt = 0;
        cachedAds.clear();
    }
}
