package unnamed;

/** A storage volume or folder the explorer opens: its path, kind and sizes in bytes. */
public final class StorageInfo {
    public final String path;
    public final int type;
    public final long totalSize;
    public final long freeSize;

    /**
     * Stored as given, and nothing checks free against total.
     */
    public StorageInfo(String path, int type, long totalSize, long freeSize) {
        this.path = path;
        this.type = type;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }
}
