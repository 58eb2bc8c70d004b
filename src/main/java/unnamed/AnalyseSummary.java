package unnamed;

/** What a disk analysis found, in bytes by kind of file; totalSize counts every file found. */
public final class AnalyseSummary {
    public long totalSize;
    public long imageSize;
    public long audioSize;
    public long videoSize;
    public long appSize;
    /**
     * The kinds need not add up to totalSize; the rest is files of no listed kind.
     */
    public long docSize;
}
