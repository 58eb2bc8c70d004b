package unnamed;

import android.content.Context;

/** The last disk analysis of this run, as the result screen and its file lists read it. */
public final class AnalyseResult {
    private static AnalyseResult instance;

    public AnalyseSummary summary;
    /** A LargeFileItem, a DuplicateItem, a CacheItem and a SizeSummary once an analysis ended. */
    public AnalyseItem[] items = new AnalyseItem[0];

    /**
     * Made once per process on first call; the context is not used. Being synchronized, two first
     * callers get the same object.
     */
    public static synchronized AnalyseResult getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyseResult();
        }
        return instance;
    }
}
