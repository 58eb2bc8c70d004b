package unnamed;

import java.io.File;

/** Holds a folder's place in a walk (FileEntry2.expand); it carries no content of its own. */
public class PlaceholderNode extends FileItem {
    /**
     * The folder itself is the item's file, and nothing else is set.
     */
    public PlaceholderNode(File folder) {
        super(folder);
    }
}
