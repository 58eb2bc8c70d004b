package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the Wi-Fi scan every few seconds while started, and hands the receivers it finds (the
 * hotspots named "TShare-<name>-<digit>", and the network this device is on if it is one) to the
 * listener.
 */
public final class RefreshScheduler {
    private static final long INTERVAL = 5000L;
    private static final RefreshScheduler INSTANCE = new RefreshScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiManager wifiManager;
    public Listener listener;

    public interface Listener {
        void onScanResults(ArrayList<DeviceInfo> receivers);
    }

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            ArrayList<DeviceInfo> receivers = new ArrayList<>();
            // The scan runs asynchronously. The results read below are from an earlier scan, so a
            // new hotspot shows up a round later.
            wifiManager.startScan();
            DeviceInfo joined = CommonUtil.parseShareInfo(WifiUtil.getSsid(wifiManager));
            if (joined != null) {
                receivers.add(joined);
            }
            // Without a scan yet, the list is null.
            List<ScanResult> results = wifiManager.getScanResults();
            for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
                DeviceInfo device = CommonUtil.parseShareInfo(result.SSID);
                // The joined network is listed first and, compared by ssid, not listed again when
                // the scan also finds it.
                if (device != null && (joined == null || !device.ssid.equals(joined.ssid))) {
                    receivers.add(device);
                }
            }
            if (listener != null) {
                listener.onScanResults(receivers);
            }
            // Reposts itself every 5 seconds until stop. start removes any pending run first, so
            // only one chain runs.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static RefreshScheduler getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        // Holds the application's manager, so no activity is kept alive by it.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void stop(Context context) {
        // Only cancels the pending run. The listener stays set.
        handler.removeCallbacks(refresh);
    }
}
