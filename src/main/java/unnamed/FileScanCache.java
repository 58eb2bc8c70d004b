package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** What the last scans of the storage found, shared by the screens: the documents by kind. */
public enum FileScanCache {
    INSTANCE;

    /**
     * Null until a scan assigns it, so readers must allow for null.
     */
    public HashMap<String, ArrayList<DocFile>> docsMap;
}
