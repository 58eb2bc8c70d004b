// Stands in for the ad SDK's loaded interstitial; only a test hands one out.
package unnamed;

public class InterstitialAd {
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdClosed();
    }

    public static class Source {
        public InterstitialAdType adType;

        public Source(InterstitialAdType adType) {
            this.adType = adType;
        }
    }

    public Source adSource;
    public EventListener listener;
    /** Absolute time after which the ad is stale; 0 never expires. */
    public long expireAt;
    private boolean shown, destroyed, clicked;

    public InterstitialAd(InterstitialAdType type) {
        adSource = new Source(type);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    /** Showing counts as the impression. */
    public void show() {
        shown = true;
        if (listener != null) listener.onAdImpressed();
    }

    public void destroy() {
        destroyed = true;
    }
}
