// Stands in for the ad SDK's network helpers. isConnected(Context) is the app's own
// NetworkUtil.isConnected. isConnected() takes no context, so it can't be that question: AdListLoader
// asks it first, as the SDK's switch for checking the connection before a request; it is on.
package unnamed;

import android.content.Context;

public class NetworkUtils {
    public static boolean isConnected() {
        return true;
    }

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static String entryKey(AdEntry entry) {
        return entry.type + ":" + entry.extras.get("ad_unit_id");
    }
}
