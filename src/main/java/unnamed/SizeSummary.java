package unnamed;

/**
 * The sizes the result screen's graph draws: the storage's capacity and used bytes, and the bytes
 * that cleaning could free, each file counted once (cache first, then the extra copies of
 * duplicates, then the other large files), beside the bytes of videos, images and audio found.
 */
public final class SizeSummary extends AnalyseItem {
    private final long totalSize;
    private final long remainingSize;
    private final long cacheSize;
    private final long duplicateSize;
    private final long largeFileSize;
    private final long videoSize;
    private final long imageSize;
    private final long audioSize;

    /**
     * Package-private. Values are stored as given, unchecked.
     */
    SizeSummary(long totalSize, long remainingSize, long cacheSize, long duplicateSize,
            long largeFileSize, long videoSize, long imageSize, long audioSize) {
        this.totalSize = totalSize;
        this.remainingSize = remainingSize;
        this.cacheSize = cacheSize;
        this.duplicateSize = duplicateSize;
        this.largeFileSize = largeFileSize;
        this.videoSize = videoSize;
        this.imageSize = imageSize;
        this.audioSize = audioSize;
    }

    /** The capacity of the storage roots. */
    public long totalSize() {
        return totalSize;
    }

    /** The bytes still stored on them: capacity less free space. */
    public long remainingSize() {
        return remainingSize;
    }

    /**
     * Counted first, so no cached file adds to the other cleanable sizes.
     */
    public long cacheSize() {
        return cacheSize;
    }

    /**
     * Only the copies beyond one, and none already counted as cache.
     */
    public long duplicateSize() {
        return duplicateSize;
    }

    /**
     * Large files not already counted as cache or duplicate copies. A 10 MB extra copy counts only
     * in duplicateSize.
     */
    public long largeFileSize() {
        return largeFileSize;
    }

    public long videoSize() {
        return videoSize;
    }

    public long imageSize() {
        return imageSize;
    }

    public long audioSize() {
        return audioSize;
    }
}
