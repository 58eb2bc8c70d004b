package unnamed;

/** Receives the path of an audio file's cover picture (MediaScanner.fetchCover). */
public interface CoverCallback {
    void onResult(String path);
}
