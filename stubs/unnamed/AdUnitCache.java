// Stands in for the ad SDK's store of unit configs and last request times.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AdUnitCache {
    private static final AdUnitCache INSTANCE = new AdUnitCache();
    public Map<String, AdUnitConfig> unitConfigs = new HashMap<>();
    public Map<String, Long> lastRequestTimes = new HashMap<>();

    public static AdUnitCache getInstance() {
        return INSTANCE;
    }
}
