// Stand-in for the analytics SDK's activity tracker, which counts the screens created and started;
// with no analytics service to report to, it keeps nothing.
package unnamed;

import android.app.Activity;

public final class ActivityTracker {
    public static void trackCreate(Activity activity) {
    }

    public static void trackStart(Activity activity) {
    }
}
