package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state, and the answer the store gives for this app's page.
 */
public final class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the device counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The version digit that ends this device's hotspot name. */
    static final int SHARE_VERSION = 1;

    /**
     * The name this device shows as a hotspot to senders, "TShare-<account name>-<version>", which
     * CommonUtil.parseShareInfo reads back. Kept as "account_encoded_name" until the account name
     * or avatar changes.
     */
    public static String getHotspotName(Context context) {
        // A stored name wins. A name is built and saved only when the key is absent, so later
        // calls return the saved value unchanged.
        String name = PrefUtil.getString(context, "account_encoded_name", null);
        if (name == null) {
            name = "TShare-" + AvatarUtil.getAccountName(context) + "-" + SHARE_VERSION;
            PrefUtil.putString(context, "account_encoded_name", name);
        }
        return name;
    }

    /** The HTTP status code of the app's store page as text, or null when it can't be reached. */
    public static String getResponseCode(Context context) {
        if (!isConnected(context)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtil.getStoreUrl(context)).openConnection();
            connection.setRequestMethod("HEAD");
            // Allows 10 seconds to connect. Any IOException, including a timeout, ends in null.
            connection.setConnectTimeout(10000);
            try {
                return String.valueOf(connection.getResponseCode());
            } finally {
                // Runs whether getResponseCode returns or throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
