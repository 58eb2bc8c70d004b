// Stands in for the ad SDK's entry of one network in a request.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AdEntry {
    public NativeAdType type;
    public Map<String, Object> extras = new HashMap<>();
    public LoaderConfig config;
    public float weight = -1f;

    public void putLong(String key, long value) {
        extras.put(key, value);
    }
}
