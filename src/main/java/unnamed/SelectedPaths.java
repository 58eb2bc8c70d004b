package unnamed;

import android.os.Environment;

import com.belvoto.transfer.TheApplication;

import java.io.File;
import java.util.ArrayList;

/** The roots of the storage volumes (the primary one first) that can be browsed. */
public final class SelectedPaths {
    public static ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        // Each volume has an app folder <root>/Android/data/<package>/files; the first is the
        // primary storage's.
        File[] dirs = TheApplication.appContext.getExternalFilesDirs(null);
        // Index 0 is the primary storage's app folder, already added above as the external storage
        // root.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            // The array holds null for a volume that is not mounted.
            if (dir != null) {
                int end = dir.getPath().indexOf("/Android/data");
                // The root is everything before "/Android/data". Paths without it, or starting
                // with it, are skipped.
                String root = end > 0 ? dir.getPath().substring(0, end) : null;
                if (root != null && !paths.contains(root) && new File(root).canRead()) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }
}
