/*
 * Keeps one shared instance on the application context. load() returns early while an unexpired ad
 * sits in the static loadedAd or the last loader is ready. Otherwise it builds a fresh loader from
 * the ad ids and hands the result to the caller's listener, so whichever listener stores loadedAd
 * decides what the next load skips.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The exit-clean offer's native ad: preloaded when the explorer opens, offered on the second back
 * when memory use is over the threshold.
 */
public final class ExitCleanAdManager {
    public static final boolean DEBUG = false;
    public static final String TAG = "ExitCleanAdManager";
    private static ExitCleanAdManager instance;
    static NativeAd3 loadedAd;
    public final Context context;
    public FeatureFlags.ShowListener showListener;
    private AdLoader2 loader;

    private ExitCleanAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExitCleanAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExitCleanAdManager(context);
        }
        return instance;
    }

    public static NativeAd3 getLoadedAd() {
        return loadedAd;
    }

    public void load(AdLoaderListener listener) {
        // && binds before ||, so a ready loader skips the load even when no ad is kept.
        if (loadedAd != null && !loadedAd.isExpired() || loader != null && loader.isReady()) {
            return;
        }
        ExitCleanConfig config = ExitCleanConfig.getInstance(context);
        // The remote strategy's ids come first; the exit_clean.prop value is only the default.
        String ids = config.strategyHelper.getString(context, "exit_clean.ad.id.strategy",
                config.getString("exit_clean.ad.id.strategy", ""));
        if (DEBUG) {
            Log.i(TAG, "load " + ids);
        }
        loader = new AdLoader2.AdLoaderBuilder(context, "M-ExitClean-Nav").setLongOption(ids, 20000L)
                .setConfig(new LoaderConfig.LoaderConfigBuilder().build()).build();
        loader.setListener(listener);
        loader.load();
    }
}
