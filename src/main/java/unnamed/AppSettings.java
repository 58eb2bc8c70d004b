package unnamed;

/** Settings read across screens; quality is the index QualityDialog checks (0 to 7). */
public final class AppSettings {
    /**
     * Static, so it holds only for this process; nothing here keeps it across runs.
     */
    public static int quality;
}
