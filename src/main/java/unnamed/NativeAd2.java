/*
 * Base for a loaded native ad: subclasses bind data and views, and this class reports impressions
 * and clicks to an optional AdEventListener.
 */
package unnamed;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NativeAd2 {
    public NativeAdType adType;
    public NativeAdType fallbackType;
    AdEventListener listener;
    String adTitle;
    String adDescription;
    /**
     * Kept as sets, so a repeated URL is stored only once.
     */
    final Set<String> trackingUrls = new HashSet();
    final Set<String> clickUrls = new HashSet();
    private boolean initialized;

    protected NativeAd2() {
    }

    public abstract void registerView(View view);

    public abstract void unregisterViews();

    public abstract void bindData(AdViewData adViewData);

    public abstract void bindDataWithViews(AdViewData adViewData, List<View> list);

    public void onPrepare() {
    }

    public final void fireImpression() {
        if (this.listener != null) {
            this.listener.onAdImpressed();
        }
    }

    /**
     * Every click notifies the listener, but onPrepare runs only on the first click because
     * initialized is set before it is called.
     */
    public final void fireClick() {
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
        if (!this.initialized) {
            this.initialized = true;
            onPrepare();
        }
    }

    public interface AdEventListener {
        void onAdClicked();

        void onAdImpressed();
    }
}
