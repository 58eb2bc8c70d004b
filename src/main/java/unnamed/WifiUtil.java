package unnamed;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi network this device is on. */
public final class WifiUtil {

    public static boolean isConnected(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null || !wifiManager.isWifiEnabled() ? null : wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1;
    }

    /** The network's name without its quotes; null when there is none. */
    public static String getSsid(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
