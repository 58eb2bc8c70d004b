// Stands in for the ad SDK's interstitial loader: every load answers "no fill".
package unnamed;

import android.content.Context;

public class InterstitialAdLoader {
    public interface Listener {
        void onAdLoaded(InterstitialAd ad);

        void onAdFailed(String errMsg);
    }

    public boolean loaded;
    public boolean loading;

    public InterstitialAdLoader(Context context, LoadRequest request, String placement) {
    }

    public void load(Listener listener) {
        loading = false;
        loaded = false;
        if (listener != null) listener.onAdFailed(AdErrorCode.NETWORK_NO_FILL.name());
    }

    public void destroy() {
        loading = false;
    }
}
