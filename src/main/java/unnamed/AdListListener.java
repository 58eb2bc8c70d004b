/*
 * Receives either an error code or a list of loaded ads.
 */
package unnamed;

import java.util.List;

/**
 * 多个相同广告监听
 */
public interface AdListListener {
    void onError(AdErrorCode adErrorCode);

    void onAdsLoaded(List<NativeAd3> list);
}
