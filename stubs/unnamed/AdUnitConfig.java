// Stands in for the ad SDK's per-unit request limits and request log.
package unnamed;

import android.content.Context;

public class AdUnitConfig {
    public int requestLimit;
    public long requestIntervalMs;

    public static void recordRequest(Context context, String unitId) {
        AdUnitCache.getInstance().lastRequestTimes.put(unitId, System.currentTimeMillis());
    }

    public static void recordFailure(Context context, String unitId, int requested, int filled, AdErrorCode code) {
    }
}
