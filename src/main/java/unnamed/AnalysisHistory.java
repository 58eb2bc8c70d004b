package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps what the last disk analysis found, across runs, so the home page knows one was made. */
public final class AnalysisHistory {
    private final SharedPreferences prefs;

    private AnalysisHistory(Context context) {
        prefs = context.getSharedPreferences("disk_analysis", Context.MODE_PRIVATE);
    }

    public static AnalysisHistory getInstance(Context context) {
        return new AnalysisHistory(context);
    }

    void save(AnalyseSummary summary) {
        prefs.edit().putLong("time", System.currentTimeMillis()).putLong("total", summary.totalSize)
                .putLong("image", summary.imageSize).putLong("audio", summary.audioSize)
                .putLong("video", summary.videoSize).putLong("app", summary.appSize)
                .putLong("doc", summary.docSize).apply();
    }

    public boolean hasRecord() {
        return prefs.contains("time");
    }
}
