/*
 * Loads and holds one native ad for the placement FFM-FileDelete-Nav-0017, logging each step to
 * StatsTracker. load reads its enable switch, ad id strategy, timeouts and flags from
 * FileDelNativeConfig, each a prop value overridden through StrategyHelper. It then tears down any
 * previous loader and ad, builds a fresh AdLoader2 and starts it. The loader's callback attaches a
 * per-type click and impression logger and only then publishes the ad in nativeAd, which
 * hasNativeAd checks before any reload.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public final class FileDelNativeAdLoader {

    private static FileDelNativeAdLoader instance;
    public NativeAd3 nativeAd;
    private AdLoader2 loader;
    private String logTag = "FileDelNativeAdUtil";
    private final String placementId = "FFM-FileDelete-Nav-0017";
    private Context context;

    public static FileDelNativeAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FileDelNativeAdLoader(context);
        }
        return instance;
    }

    private FileDelNativeAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An ad counts only until it is clicked or impressed, so once either happens load is free to
     * replace it.
     */
    public final boolean hasNativeAd() {
        return nativeAd != null && (!nativeAd.isDestroyed()) && (!nativeAd.isExpired()) && (!nativeAd.isClicked()) && (!nativeAd.isImpressed()) && (nativeAd.getAdContent() != null);
    }

    public final void load() {
        boolean enabled;
        FileDelNativeConfig enableConfig = FileDelNativeConfig.getInstance(context);
        int enableRemoteValue = enableConfig.getInt("file_del.native.ad.enable", 1);
        // The prop value file_del.native.ad.enable (default 1) is the fallback for the
        // StrategyHelper value, and anything above zero enables loading.
        enabled = enableConfig.strategyHelper.getInt(enableConfig.context, "uPYGCkt", enableRemoteValue) > 0;

        // Loading is skipped when disabled, when a usable ad is already held, or when the current
        // loader reports ready, so repeated calls do not stack requests.
        if (enabled && !hasNativeAd() && (loader == null || !loader.isReady())) {
            FileDelNativeConfig adIdConfig = FileDelNativeConfig.getInstance(context);
            // The ad id comes from the prop file first, then from DefaultStrategyStore when that
            // is empty. Last comes StrategyHelper's group string, which receives the earlier
            // result as its fallback.
            String adId = PropConfigReader.readString(adIdConfig, "file_del.native.ad.id.strategy", "");
            if (TextUtils.isEmpty(adId)) {
                adId = DefaultStrategyStore.getInstance(adIdConfig.context).getString("file_del.native.ad.id.strategy");
            }
            adId = adIdConfig.strategyHelper.getGroupString(adIdConfig.context, "oSxOVi", "XaK5lL2", adId);

            long sourceTimeout;
            FileDelNativeConfig sourceTimeoutConfig = FileDelNativeConfig.getInstance(context);
            long defaultSourceTimeout = sourceTimeoutConfig.getLong("file_del.native.ad.source.timeout.second", 20L);
            sourceTimeout = sourceTimeoutConfig.strategyHelper.getLong(
                    sourceTimeoutConfig.context, "wGjO4Lh", defaultSourceTimeout);
            // Zero or negative timeouts fall back to 20 seconds, and the value is then turned into
            // milliseconds: a configured 15 gives 15,000 and a 0 gives 20,000.
            if (sourceTimeout <= 0) {
                sourceTimeout = 20L;
            }
            sourceTimeout *= 1000L;

            long bestTimeout;
            FileDelNativeConfig bestTimeoutConfig = FileDelNativeConfig.getInstance(context);
            long defaultBestTimeout = bestTimeoutConfig.getLong("file_del.native.ad.best.waiting.time.second", 5L);
            bestTimeout = bestTimeoutConfig.strategyHelper.getLong(
                    bestTimeoutConfig.context, "kPTzQ5N", defaultBestTimeout);
            // The best waiting time follows the same rule: a non-positive value becomes 5 seconds,
            // so 0 yields 5,000 ms and 3 yields 3,000 ms.
            if (bestTimeout <= 0) {
                bestTimeout = 5L;
            }
            bestTimeout *= 1000L;

            boolean isParallel;
            FileDelNativeConfig parallelConfig = FileDelNativeConfig.getInstance(context);
            int defaultParallel = parallelConfig.getInt("file_del.native.ad.is.parallel", 0);
            long parallelValue = parallelConfig.strategyHelper.getLong(
                    parallelConfig.context, "zGACjvB", (long) defaultParallel);
            // Only 0 and 1 are accepted. Any other value, such as 2 or -1, is treated as 0, so the
            // flag is off.
            if (parallelValue < 0 || parallelValue > 1) {
                parallelValue = 0;
            }
            isParallel = parallelValue == 1;

            boolean checkFb;
            FileDelNativeConfig checkFbConfig = FileDelNativeConfig.getInstance(context);
            int defaultCheckFb = checkFbConfig.getInt("file_del.native.ad.is.checkfb", 0);
            long checkFbValue = checkFbConfig.strategyHelper.getLong(
                    checkFbConfig.context, "NG3Lgrq", (long) defaultCheckFb);
            // Uses the same 0/1 clamp as the parallel flag.
            if (checkFbValue < 0 || checkFbValue > 1) {
                checkFbValue = 0;
            }
            checkFb = checkFbValue == 1;

            String expireStrategy;
            FileDelNativeConfig expireConfig = FileDelNativeConfig.getInstance(context);
            String defaultExpireStrategy = expireConfig.getString("file_del.native.ad.expire.strategy");
            // A missing prop value becomes an empty string, which serves as the StrategyHelper
            // fallback.
            if (TextUtils.isEmpty(defaultExpireStrategy)) {
                defaultExpireStrategy = "";
            }
            expireStrategy = expireConfig.strategyHelper.getString(
                    expireConfig.context, "OGrRgQX", defaultExpireStrategy);

            // The old loader's listener is cleared before destroy, so a late callback from it
            // cannot overwrite nativeAd or record stats for the new request.
            if (loader != null) {
                loader.setListener(null);
                loader.destroy();
            }
            // The held ad is dropped too. Its event listener is detached first, so destroying it
            // records no further clicks or impressions.
            if (nativeAd != null) {
                nativeAd.setEventListener((NativeAd3.EventListener) null);
                nativeAd.destroy();
            }

            // The source timeout, in milliseconds, is attached to the ad id as a long option.
            AdLoader2.AdLoaderBuilder builder = new AdLoader2.AdLoaderBuilder(this.context,
                    this.placementId).setLongOption(adId, sourceTimeout);

            // Cache and preload are disabled. The parallel flag drives fallbackEnabled, the best
            // waiting time in milliseconds drives timeoutMs and the checkfb flag drives
            // autoRefresh, while the expire strategy string is parsed into the config.
            LoaderConfig.LoaderConfigBuilder configBuilder = new LoaderConfig.LoaderConfigBuilder();
            configBuilder.allowCache = false;
            configBuilder.preloadEnabled = false;
            configBuilder.fallbackEnabled = isParallel;
            configBuilder.timeoutMs = bestTimeout;
            configBuilder.autoRefresh = checkFb;
            this.loader = builder.setConfig(configBuilder.parseExpireConfig(expireStrategy).build()).build();
            this.loader.setListener(new AdLoaderListener() {

                @Override
                public final void onAdLoaded(NativeAd3 ad) {
                    // A null ad, or one without content, is logged with the same failure code as
                    // onAdError and is not stored.
                    if (ad == null || ad.getAdContent() == null) {
                        StatsTracker.record(26003);
                        return;
                    }
                    // The type is captured once so that both event callbacks below can map it to a
                    // per-type stats code, and unlisted types fall into a shared default code.
                    final NativeAdType adType = ad.getAdType();
                    ad.setEventListener(new NativeAd3.EventListener() {
                        @Override
                        public void onClick(View view) {
                            // Each case returns right after recording, so exactly one code is
                            // logged per click.
                            switch (adType) {
                                case FAMILY_APP_UNION:
                                    StatsTracker.record(26023);
                                    return;
                                case FAMILY_APP_RECOMMEND:
                                    StatsTracker.record(26024);
                                    return;
                                case UNION_RECOMMEND_NATIVE:
                                    StatsTracker.record(26025);
                                    return;
                                case FACEBOOK_NATIVE:
                                    StatsTracker.record(26018);
                                    return;
                                case ATHENE_OFFER:
                                    StatsTracker.record(26026);
                                    return;
                                case ADMOB_NATIVE:
                                    StatsTracker.record(26019);
                                    return;
                                case APP_LOVIN_NATIVE:
                                    StatsTracker.record(26022);
                                    return;
                                case UNION_OFFER:
                                    StatsTracker.record(26020);
                                    return;
                                case MOPUB_NATIVE:
                                    StatsTracker.record(26028);
                                    return;
                                case MY_TARGET_NATIVE:
                                    StatsTracker.record(26021);
                                    return;
                                case PUB_NATIVE:
                                    StatsTracker.record(26027);
                                    return;
                                case BAT_NATIVE:
                                    StatsTracker.record(26029);
                                    return;
                                default:
                                    StatsTracker.record(26030);
                                    return;
                            }
                        }

                        @Override
                        public final void onImpression(View value) {
                            switch (adType) {
                                case ATHENE_OFFER:
                                    StatsTracker.record(26013);
                                    return;
                                case APP_LOVIN_NATIVE:
                                    StatsTracker.record(26009);
                                    return;
                                case FAMILY_APP_UNION:
                                    StatsTracker.record(26010);
                                    return;
                                case FACEBOOK_NATIVE:
                                    StatsTracker.record(26005);
                                    return;
                                case ADMOB_NATIVE:
                                    StatsTracker.record(26006);
                                    return;
                                case UNION_OFFER:
                                    StatsTracker.record(26007);
                                    return;
                                case MY_TARGET_NATIVE:
                                    StatsTracker.record(26008);
                                    return;
                                case FAMILY_APP_RECOMMEND:
                                    StatsTracker.record(26011);
                                    return;
                                case UNION_RECOMMEND_NATIVE:
                                    StatsTracker.record(26012);
                                    return;
                                case MOPUB_NATIVE:
                                    StatsTracker.record(26015);
                                    return;
                                case PUB_NATIVE:
                                    StatsTracker.record(26014);
                                    return;
                                case BAT_NATIVE:
                                    StatsTracker.record(26016);
                                    return;
                                default:
                                    StatsTracker.record(26017);
                                    return;
                            }
                        }
                    });
                    // The ad is published only after its event listener is attached, so the stored
                    // ad already carries its logger.
                    FileDelNativeAdLoader.this.nativeAd = ad;
                    StatsTracker.record(26004);
                }

                @Override
                public final void onAdError(AdErrorCode code) {
                    StatsTracker.record(26003);
                }
            });
            // The request is counted before load is called, so the request code comes before
            // whichever result code the callback records.
            StatsTracker.record(26002);
            this.loader.load();
        }
    }
}
