/*
 * The constructor keeps the application context, gives the image loader to the view and calls
 * refresh at once. refresh checks canShow, builds a load strategy for the slot from
 * NativeAdsConfig, replaces any earlier AdLoader2 and starts a load with this object as its
 * listener. onAdLoaded swaps in the new ad, wires its click and impression to the AdListener,
 * shows the container, binds the view and records a show in PromoShowPrefs, which later canShow
 * checks read. release sets a flag that turns later refreshes and loaded ads into no-ops.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.belvoto.transfer.widget.BaseAdView;

/**
 * One native ad slot of a screen: when NativeAdsConfig enables the slot and its daily count and
 * display interval allow, loads an ad with the slot's strategy, binds it into the slot's view,
 * shows the container and reports to the listener.
 */
public class AdLoader implements AdLoaderListener {
    private final Context context;
    private final BaseAdView adView;
    private final View container;
    private final int slot;
    private final AdListener listener;
    private AdLoader2 loader;
    private NativeAd3 ad;
    private boolean released;

    public AdLoader(Context context, BaseAdView adView, View container, int slot, ImageLoader imageLoader, AdListener listener) {
        // Only the application context is kept, so the slot and its prefs calls hold no reference
        // to the screen.
        this.context = context.getApplicationContext();
        this.adView = adView;
        this.container = container;
        this.slot = slot;
        this.listener = listener;
        adView.setImageLoader(imageLoader);
        refresh();
    }

    /**
     * Each slot has its own keys. Slot 3 uses "native_ad_3_count" and "native_ad_3_time".
     */
    private String countKey() {
        return "native_ad_" + slot + "_count";
    }

    private String timeKey() {
        return "native_ad_" + slot + "_time";
    }

    /** True while today's shows are under the slot's count max and its interval (minutes) has passed. */
    public final boolean canShow() {
        NativeAdsConfig config = NativeAdsConfig.getInstance(context);
        if (!config.isEnabledFor(slot) || PromoShowPrefs.getCount(context, countKey()) >= config.getCountMax(slot)) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - PromoShowPrefs.getLastTime(context, timeKey());
        // A negative elapsed time, where the clock now reads earlier than the last show, counts as
        // passed. With an interval of 30 the limit is 1,800,000 ms, so a show 10 minutes ago
        // (600,000 ms) blocks a new one.
        return elapsed < 0 || elapsed >= config.getDisplayInterval(slot, 0) * 60000L;
    }

    public final void refresh() {
        if (released || !canShow()) {
            return;
        }
        NativeAdsConfig config = NativeAdsConfig.getInstance(context);
        LoaderConfig.LoaderConfigBuilder strategy = new LoaderConfig.LoaderConfigBuilder();
        // The config gives seconds, so 5 becomes 5000 ms.
        strategy.timeoutMs = config.getBestWaitingSecond(slot) * 1000L;
        strategy.fallbackEnabled = config.isParallelRequest(slot);
        strategy.autoRefresh = config.isCheckFbApp(slot);
        // The earlier loader is destroyed so that only one load per slot is live.
        if (loader != null) {
            loader.destroy();
        }
        loader = new AdLoader2.AdLoaderBuilder(context, "native_ad_" + slot)
                .setLongOption(config.getStrategy(slot), config.getLoadTimeoutMillis(slot))
                .setConfig(strategy.parseExpireConfig(config.getExpireTimeStrategy(slot)).build()).build();
        loader.setListener(this);
        // The listener hears that a load started before any result can come back.
        listener.onAdStarted();
        loader.load();
    }

    @Override
    public final void onAdLoaded(final NativeAd3 loaded) {
        // Results that arrive after release, or that carry no ad, are ignored.
        if (released || loaded == null) {
            return;
        }
        // An ad already shown is destroyed when a newer one replaces it.
        if (ad != null) {
            ad.destroy();
        }
        ad = loaded;
        loaded.setEventListener(new NativeAd3.EventListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(loaded.getAdType());
            }

            @Override
            public void onImpression(View view) {
                listener.onAdImpression();
            }
        });
        listener.onAdLoaded();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(loaded);
        // Only a successful load counts toward the daily max and restarts the interval. Failed
        // loads record nothing.
        PromoShowPrefs.record(context, countKey(), timeKey());
    }

    @Override
    public final void onAdError(AdErrorCode code) {
        listener.onAdFailed();
    }

    /**
     * The flag is set first, so refresh and onAdLoaded do nothing from here on and the slot cannot
     * be reused.
     */
    public final void release() {
        released = true;
        if (loader != null) {
            loader.destroy();
        }
        if (ad != null) {
            ad.destroy();
        }
        adView.destroy();
    }
}
