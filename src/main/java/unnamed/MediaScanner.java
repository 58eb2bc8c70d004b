package unnamed;

/** Reads the media store for the category lists. */
public final class MediaScanner {

    /** How many items of a category there are and their total size. */
    public static final class CountResult {
        public final int count;
        public final long size;

        public CountResult(int count, long size) {
            this.count = count;
            this.size = size;
        }
    }
}
