package unnamed;

import android.os.SystemClock;

/** Lets one click through in each half second, so a double tap does not run an action twice. */
public final class ClickGuard {
    private static final long INTERVAL = 500L;
    /**
     * Starts one interval back, so the very first click always passes.
     */
    private static long lastClick = -INTERVAL;

    /**
     * Static and shared by all screens: a tap on one button blocks any other for 500 ms.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
