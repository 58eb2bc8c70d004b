// Stands in for the ad SDK's native loaders: every load answers "no fill".
package unnamed;

import android.content.Context;

public class AdLoaderBase {
    private AdLoaderListener listener;

    public AdLoaderBase(Context context, LoadRequest request) {
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onAdError(AdErrorCode.NETWORK_NO_FILL);
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
