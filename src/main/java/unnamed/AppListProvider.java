package unnamed;

/** The installed apps and their sizes. */
public final class AppListProvider {
    /** Receives a size in bytes. */
    public interface SizeCallback {
        void onResult(long size);
    }
}
