// Stands in for the ad SDK's network helpers. isConnected(Context) asks the framework's
// ConnectivityManager. isConnected() takes no context, so it can't be that question: AdListLoader
// asks it first, as the SDK's switch for checking the connection before a request; it is on.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isConnected() {
        return true;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String entryKey(AdEntry entry) {
        return entry.type + ":" + entry.extras.get("ad_unit_id");
    }
}
