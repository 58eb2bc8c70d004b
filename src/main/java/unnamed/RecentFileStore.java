package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The new files that the monitor found and the latest-files screen has not taken yet; the screen
 * marks the store consumed when it takes them.
 */
public final class RecentFileStore {
    private static RecentFileStore instance;
    public final List<FileSource> files = new ArrayList<FileSource>();
    public boolean consumed;

    /**
     * The context goes unused. One store with one list serves the whole process.
     */
    public static synchronized RecentFileStore get(Context context) {
        if (instance == null) {
            instance = new RecentFileStore();
        }
        return instance;
    }
}
