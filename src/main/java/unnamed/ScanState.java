package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * What the scans left for the screens: the new files of the monitor's last notice (handed over
 * once), and a pending result with its packages for the app list.
 */
public final class ScanState {
    public static int state = -1;
    public static HashSet<String> packages;
    public static final List<FileSource> recentFiles = new ArrayList<FileSource>();

    public static List<FileSource> getRecentFiles() {
        // Returns a copy and empties the list, so each file is handed over once.
        List<FileSource> files = new ArrayList<FileSource>(recentFiles);
        recentFiles.clear();
        return files;
    }
}
