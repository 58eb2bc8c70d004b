// Stands in for the ad SDK's network helpers: no network check is asked for.
package unnamed;

import android.content.Context;

public class NetworkUtils {
    public static boolean isConnected() {
        return false;
    }

    public static boolean isConnected(Context context) {
        return true;
    }

    public static String entryKey(AdEntry entry) {
        return entry.type + ":" + entry.extras.get("ad_unit_id");
    }
}
