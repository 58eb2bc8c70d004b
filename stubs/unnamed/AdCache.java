// Stands in for the ad SDK's cache of loaded ads by unit.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {
    private static final AdCache INSTANCE = new AdCache();
    public Map<String, ArrayList<NativeAd3>> ads = new HashMap<>();
    public Map<String, ArrayList<NativeAd3>> reserved = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<NativeAd3> take(String key, int count) {
        ArrayList<NativeAd3> taken = new ArrayList<>();
        ArrayList<NativeAd3> cached = ads.get(key);
        while (cached != null && !cached.isEmpty() && taken.size() < count) taken.add(cached.remove(0));
        return taken;
    }

    public void put(String key, List<NativeAd3> list) {
        if (!ads.containsKey(key)) ads.put(key, new ArrayList<NativeAd3>());
        ads.get(key).addAll(list);
    }

    /** Drops a used or stale ad of the unit. */
    public void remove(String key, Object ad) {
        ArrayList<NativeAd3> cached = ads.get(key);
        if (cached != null) cached.remove(ad);
    }
}
