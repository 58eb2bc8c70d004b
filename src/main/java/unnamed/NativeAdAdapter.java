/*
 * Base for per-platform adapters: callers check isAvailable before createAdapter, and results
 * arrive through AdapterListener as an error or a list of ads.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 平台适配器
 */
public abstract class NativeAdAdapter {
    public abstract boolean isAvailable();

    public abstract NativeAdAdapter createAdapter(Context context, AdapterListener adapterListener, Map<String, Object> map);

    public interface AdapterListener {
        void onAdError(AdErrorCode adErrorCode);

        void onAdsLoaded(List<? extends NativeAd2> list);
    }
}
