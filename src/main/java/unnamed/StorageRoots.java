package unnamed;

import java.util.ArrayList;

/**
 * The roots of the device's storage that the storage browser opens: the primary storage and, when
 * there is one, a second volume such as an SD card (null without it).
 */
public final class StorageRoots {
    public static String primaryPath;
    public static String secondaryPath;

    /** Takes the first two of the volume roots that SelectedPaths finds. */
    public static void load() {
        ArrayList<String> paths = SelectedPaths.getPaths();
        // getPaths always puts the primary root first, so index 0 exists.
        primaryPath = paths.get(0);
        // Volumes after the second are ignored.
        secondaryPath = paths.size() > 1 ? paths.get(1) : null;
    }

    /**
     * Both stay null until load runs again.
     */
    public static void reset() {
        primaryPath = null;
        secondaryPath = null;
    }
}
