/*
 * Reads the device's memory figures from the activity manager; each getter fetches a fresh
 * MemoryInfo, so total and free come from separate snapshots.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.belvoto.transfer.TheApplication;

// The device's memory in bytes and the share of it in use.
public final class MemoryUtil {
    private static ActivityManager.MemoryInfo info() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) TheApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return info().totalMem;
    }

    public static long getFreeMemory() {
        return info().availMem;
    }

    public static float getUsageRatio(long free, long total) {
        // A non-positive total returns 0 instead of dividing by zero; for example, 2 GB free of 8
        // GB gives (8 - 2) / 8 = 0.75.
        return total <= 0 ? 0F : (float) (total - free) / total;
    }
}
