package unnamed;

import android.app.Activity;

import java.io.File;

/** A file item on the device's own storage. */
public class FileSource extends FileItem {
    public FileSource(File file) {
        super(file);
    }

    public FileSource(String path) {
        // No owner activity, so listings from this item always reach their callback.
        super(new File(path));
    }

    /** The activity, if any, becomes the item's owner (see FileItem.activity). */
    public FileSource(Activity activity, String path) {
        this(activity, new File(path));
    }

    /** The child of a folder with the given name, e.g. the target of a paste. */
    public FileSource(Activity activity, FileItem folder, String name) {
        // Joins the folder path and the name; the child need not exist yet.
        this(activity, new File(folder.getPath(), name));
    }

    public FileSource(Activity activity, File file) {
        super(file);
        this.activity = activity;
    }
}
