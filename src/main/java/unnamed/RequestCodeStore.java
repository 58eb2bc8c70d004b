package unnamed;

import android.content.Context;

/** Keeps a tracker's request code in the app's settings. */
public final class RequestCodeStore {
    public static void save(Context context, int localCode) {
        // One key for all trackers, so each save replaces the previous code.
        PrefUtil.putInt(context, "request_code", localCode);
    }
}
