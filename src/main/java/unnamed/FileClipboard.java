package unnamed;

import android.content.Context;

/** The explorer's app-wide clipboard; its callers use only its lifetime: release() drops it when the explorer closes. */
public final class FileClipboard {
    private static FileClipboard instance;

    /**
     * The context goes unused; the first call makes the instance, and later calls return it until
     * release() clears it.
     */
    public static synchronized FileClipboard getInstance(Context context) {
        if (instance == null) {
            instance = new FileClipboard();
        }
        return instance;
    }

    /**
     * Holds the same class lock as getInstance, so the two never interleave.
     */
    public void release() {
        synchronized (FileClipboard.class) {
            instance = null;
        }
    }
}
