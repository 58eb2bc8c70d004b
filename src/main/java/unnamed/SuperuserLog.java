package unnamed;

import android.os.Looper;
import android.util.Log;

/**
 * Debug logging for the root shell helpers, written to logcat under the
 * "libsuperuser" tag.
 */
final class SuperuserLog {
    /**
     * Receiver for log lines; while one is set, nothing is written to logcat.
     */
    interface LogListener {
    }

    /**
     * Bit mask of the allowed levels. A line is written only if every bit of its level is set
     * here.
     */
    private static int mask = 0x00FFFF;

    /**
     * While a listener is set, log returns without writing to logcat.
     */
    private static LogListener listener = null;
    
    private static boolean verboseEnabled = true;

    private static boolean enabled = false;
    
    static final String TAG = "libsuperuser";

    public static void logInfo(String message) {
        log(0x01, "G", message);
    }

    static void logCommand(String message) {
        log(0x02, "C", message);
    }

    static void logOutput(String message) {
        log(0x04, "O", message);
    }

    private static void log(int level, String tag, String message) {
        // Nothing is logged unless enabled is true, and enabled starts as false.
        if (!enabled || ((mask & level) != level)) {
            return;
        }

        if (listener != null) {
            return;
        }

        // Messages that start with "[" or a space get no extra separator after the tag.
        if (message.startsWith("[") || message.startsWith(" ")) {
            Log.d(TAG, "[" + TAG + "][" + tag + "]" + message);
        } else {
            Log.d(TAG, "[" + TAG + "][" + tag + "] " + message);
        }
    }

    static boolean isLoggable() {
        return enabled && verboseEnabled;
    }

    static boolean isMainThread() {
        return Looper.myLooper() != null && (Looper.myLooper() == Looper.getMainLooper());
    }
}
