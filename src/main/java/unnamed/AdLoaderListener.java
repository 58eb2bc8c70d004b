package unnamed;

/**
 * 单一广告监听
 */
public interface AdLoaderListener {
    /**
     * Called with a single loaded ad.
     */
    void onAdLoaded(NativeAd3 nativeAd);

    void onAdError(AdErrorCode adErrorCode);
}
