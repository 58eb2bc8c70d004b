package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Hands the progress of the disk analysis (0 to 1) to the views that show it, on the main thread:
 * the scan dialog, the home page's tip bar and storage graph. A view registered late gets the
 * current progress at once.
 */
public final class ProgressTracker {
    private static ProgressTracker instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private float progress;

    public static synchronized ProgressTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressTracker();
        }
        return instance;
    }

    /**
     * Call on the main thread, where the posted updates also change the list. A listener
     * registered twice is kept once but still gets the current progress.
     */
    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.onProgressChanged(progress);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** May be called from any thread. */
    void setProgress(final float value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored on the main thread too, so a later register reads the latest value.
                progress = value;
                // Iterates a copy, so a listener may unregister itself, or register another, from
                // its callback.
                for (Listener listener : new ArrayList<Listener>(listeners)) {
                    listener.onProgressChanged(value);
                }
            }
        });
    }

    public interface Listener {
        void onProgressChanged(float progress);
    }
}
