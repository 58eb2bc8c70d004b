package unnamed;

import android.content.Context;

/** Keeps the time of the last disk analysis, across runs, so the home page knows one was made. */
public final class AnalysisHistory {
    private final Context context;

    private AnalysisHistory(Context context) {
        this.context = context;
    }

    public static AnalysisHistory getInstance(Context context) {
        // A new object on each call; the state lives in preferences.
        return new AnalysisHistory(context);
    }

    void save() {
        PrefUtil.putLong(context, "disk_analysis_time", System.currentTimeMillis());
    }

    public boolean hasRecord() {
        // Only a stored time above zero counts as a record.
        return PrefUtil.getLong(context, "disk_analysis_time") > 0;
    }
}
