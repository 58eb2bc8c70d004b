package unnamed;

import android.app.Activity;

import java.io.File;

/** A file item on the device's own storage. */
public class FileSource extends FileItem {
    public FileSource(File file) {
        super(file);
    }

    public FileSource(String path) {
        super(new File(path));
    }

    /** An activity given as the context becomes the item's owner (see FileItem.activity). */
    public FileSource(Object context, String path) {
        this(context, new File(path));
    }

    /** The child of a folder with the given name, e.g. the target of a paste. */
    public FileSource(Object context, FileItem folder, String name) {
        this(context, new File(folder.getPath(), name));
    }

    public FileSource(Object context, File file) {
        super(file);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
