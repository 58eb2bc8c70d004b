package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The roots of the device's storage that the storage browser opens: the primary storage and, when
 * there is one, a second volume such as an SD card (null without it).
 */
public final class StorageRoots {
    public static String primaryPath;
    public static String secondaryPath;

    /** Finds the roots; a second volume is known by its app folder outside the primary storage. */
    public static void load(Context context) {
        primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        secondaryPath = null;
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && !dir.getAbsolutePath().startsWith(primaryPath)) {
                // The app folder sits at <root>/Android/data/<package>/files.
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                secondaryPath = index > 0 ? path.substring(0, index) : path;
                break;
            }
        }
    }

    public static void reset() {
        primaryPath = null;
        secondaryPath = null;
    }
}
