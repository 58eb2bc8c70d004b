/*
 * Holds one app-wide interstitial ad and decides when a new one may be requested. AdLoadListener
 * stores each loaded ad and, when it has a source, notifies the weakly held Listener. show
 * attaches an AdEventLogger and displays the ad only when ItemClickConfig enables it and canShow
 * holds. shouldRequest enforces a request cap over a 12-hour window, read from the
 * item_click_interstitial_ad_request_count preference, which this class reads and removes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class ItemClickInterstitialAd {

    private static ItemClickInterstitialAd instance;

    public Context context;
    public InterstitialAdLoader loader;
    public InterstitialAd ad;
    private final String tag = "FFM-CategoryItem-Inter-0016";
    /**
     * A weak reference, so the singleton does not keep the listener alive.
     */
    WeakReference<Listener> listenerRef;

    public interface Listener {

        void onAdShown();
    }

    public static ItemClickInterstitialAd getInstance(Context context) {
        if (instance == null) {
            synchronized (ItemClickInterstitialAd.class) {
                if (instance == null) {
                    instance = new ItemClickInterstitialAd(context);
                }
            }
        }
        return instance;
    }

    private ItemClickInterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The old reference is cleared first. Passing null leaves that cleared reference in place, so
     * later get calls return null and no listener is notified.
     */
    public final void setListener(Listener listener) {
        if (this.listenerRef != null) {
            this.listenerRef.clear();
        }
        if (listener != null) {
            this.listenerRef = new WeakReference(listener);
        }
    }

    public final boolean canShow() {
        return ad != null && (!ad.isShown()) && (!ad.isDestroyed())
                && (!ad.isExpired());
    }

    /**
     * True only when a loader exists and its loaded flag is set, whatever the state of the ad
     * itself.
     */
    public final boolean isLoaded() {
        return loader != null && loader.loaded;
    }

    public final void show() {
        if (ItemClickConfig.getInstance(context).isEnabled() && canShow()) {
            final InterstitialAd currentAd = ad;
            // The logger keys its per-type codes on the source's ad type, so it is attached only
            // when the ad has a source. An ad without one is still shown.
            if (currentAd != null && currentAd.adSource != null) {
                final InterstitialAdType adType = currentAd.adSource.adType;
                currentAd.listener = new AdEventLogger(this, adType);
            }
            ad.show();
        }
    }

    public final boolean shouldRequest() {
        boolean result = false;
        boolean resetSaved = true;
        // The cap starts at 3. A negative configured count is ignored, and 0 disables requests
        // outright.
        long maxCount = 3;
        ItemClickConfig itemClickConfig = ItemClickConfig.getInstance(context);
        long configCount = itemClickConfig.getLong("item.click.ia.request.count.in12h", 3L);
        configCount = itemClickConfig.strategyHelper.getLong(itemClickConfig.context, "DGruf1S", configCount);
        if (configCount >= 0) {
            maxCount = configCount;
        }
        if (maxCount == 0) {
            result = false;
        } else {
            String saved = PrefUtil.getString(context, "item_click_interstitial_ad_request_count", "");
            if (TextUtils.isEmpty(saved)) {
                result = true;
            } else {
                // Saved as "<time millis>_<marks>".
                String[] parts = saved.split("_");
                if (parts.length == 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                    result = true;
                    try {
                        long oldTime = Long.parseLong(parts[0]);
                        // 12*3600*1000 is 43,200,000 ms. Once that much time has passed the window
                        // is over, the request is allowed and the record is removed below.
                        if (System.currentTimeMillis() - oldTime >= 12*3600*1000) {
                            result = true;
                        } else {
                            // Within the window, the length of the marks string is the count so
                            // far. With a saved value T_xx and a cap of 3, length 2 is below 3, so
                            // a request is allowed, while T_xxx would block it.
                            if (parts[1].length() < maxCount) {
                                result = true;
                            } else {
                                result = false;
                            }
                            resetSaved = false;
                        }
                    } catch (NumberFormatException e) {
                        // An unparsable timestamp is treated like an expired window: the request
                        // is allowed and the record is removed.
                        result = true;
                    }
                } else {
                    // Any other shape, such as no underscore or an empty half, also allows the
                    // request and drops the record.
                    result = true;
                }
                if (resetSaved) {
                    PrefUtil.remove(context, "item_click_interstitial_ad_request_count");
                }
            }
        }
        return result;
    }

    /** Keeps the loaded ad and tells the listener once an ad with a source arrived. */
    public static final class AdLoadListener implements InterstitialAdLoader.Listener {
        final ItemClickInterstitialAd owner;

        public AdLoadListener(ItemClickInterstitialAd owner) {
            this.owner = owner;
        }

        @Override
        public final void onAdLoaded(InterstitialAd ad) {
            this.owner.ad = ad;
            if (ad != null && ad.adSource != null) {
                // The listener is notified only when the loaded ad has a source and the listener
                // is still reachable.
                if (!(this.owner.listenerRef == null || this.owner.listenerRef.get() == null)) {
                    this.owner.listenerRef.get().onAdShown();
                }
                StatsTracker.record(24003);
                return;
            }
            StatsTracker.record(24002);
        }

        @Override
        public final void onAdFailed(String errMsg) {
            // On failure the weak reference is cleared, so this listener receives no later
            // onAdShown.
            if (!(this.owner.listenerRef == null || this.owner.listenerRef.get() == null)) {
                this.owner.listenerRef.clear();
            }
            StatsTracker.record(24002);
        }
    }

    /** Records the shown ad's impression, click and close events. */
    static final class AdEventLogger implements InterstitialAd.EventListener {
        final ItemClickInterstitialAd owner;
        final InterstitialAdType adType;

        AdEventLogger(ItemClickInterstitialAd owner, InterstitialAdType adType) {
            this.owner = owner;
            this.adType = adType;
        }

        @Override
        public final void onAdImpressed() {
            // Only the two listed types get a per-type code, while the total count is recorded for
            // every type.
            switch (adType) {
                case FACEBOOK_INTERSTITIAL:
                    StatsTracker.record(24004);
                    break;
                case ADMOB_INTERSTITIAL:
                    StatsTracker.record(24005);
                    break;
            }
            StatsTracker.record(24006);
        }

        @Override
        public final void onAdClicked() {
            switch (adType) {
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
}
