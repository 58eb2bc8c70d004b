package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi network this device is on. */
public final class WifiUtil {

    public static boolean isConnected(WifiManager wifiManager) {
        // With Wi-Fi off, this counts as not connected without asking for connection info.
        WifiInfo info = wifiManager == null || !wifiManager.isWifiEnabled() ? null : wifiManager.getConnectionInfo();
        // A network id of -1 means no configured network is joined.
        return info != null && info.getNetworkId() != -1;
    }

    /** The network's name without its quotes; null when there is none. */
    public static String getSsid(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is what the platform reports when the name is unavailable, and it is
        // returned as null.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Quotes are stripped only when at both ends. For example, "Home" in quotes becomes Home,
        // and a name without quotes is returned as is.
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Opens or closes this device's open hotspot under the name, by WifiManager's hidden call (API 22). */
    public static void setHotspot(Context context, String name, boolean enabled) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = name;
        // KeyMgmt NONE makes an open network with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        try {
            // The method is looked up by name because it is not public API. Any failure is
            // swallowed, and the caller gets no signal.
            WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), config, enabled);
        } catch (Exception e) {
            // no such call on this device: the session stays on the network it is on
        }
    }
}
