// Stands in for the ad SDK's request for a list of native ads: loading answers "no fill".
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdListRequest {
    public AdListListener listener;
    public int count;
    public Context context;
    public String unitId, label, cacheKey;
    public boolean loading, cancelled;
    public List<NativeAd3> pendingAds = new ArrayList<>();

    public AdListRequest(Context context, LoadRequest request) {
        this.context = context;
        this.unitId = request.builder.unitId;
        this.label = request.label;
        this.cacheKey = unitId;
    }

    public void fail(AdErrorCode code) {
        loading = false;
        if (listener != null) listener.onError(code);
    }

    public void load(int count) {
        fail(AdErrorCode.NETWORK_NO_FILL);
    }

    public boolean isFilled() {
        return pendingAds.size() >= count;
    }

    public void deliver() {
        if (listener != null) listener.onAdsLoaded(new ArrayList<>(pendingAds));
        pendingAds.clear();
    }
}
