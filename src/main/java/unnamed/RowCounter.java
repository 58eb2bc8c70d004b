package unnamed;

/** New files found since the latest-files screen last showed them (the notice's count). */
public final class RowCounter {
    /**
     * Static, so it starts at 0 in every new process.
     */
    public static int count;
}
