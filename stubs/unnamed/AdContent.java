// Stands in for the ad SDK's native ad content.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AdContent {
    public String title, body, callToAction;
    public AdImage icon, coverImage;
    public NativeAdType type;
    private final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }
}
