package unnamed;

// What a native ad slot (AdLoader) reports to its screen.
public interface AdListener {
    /**
     * Called each time a load begins.
     */
    void onAdStarted();

    void onAdLoaded();

    void onAdFailed();

    void onAdImpression();

    /**
     * Receives the type of the ad that was clicked.
     */
    void onAdClicked(NativeAdType type);
}
