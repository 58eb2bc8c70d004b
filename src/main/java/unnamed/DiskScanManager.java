package unnamed;

import android.content.Context;

/**
 * Runs the disk analysis's walk (a ScanTask) on its own thread, one at a time, and keeps the state
 * that the explorer checks before it opens a result or starts again.
 */
public final class DiskScanManager {
    private static DiskScanManager instance;
    final Context context;
    private ScanTask task;

    /** The last walk ended and handed its findings on; it stands, shown or not, until the next walk starts. */
    public volatile boolean scanCompleted;
    /** A card's file list is deleting files. */
    public volatile boolean cleaning;
    /** The walk is in the storage outside the apps' data folders. */
    public volatile boolean bigFileScanning;
    /** The walk is in the apps' data folders (Android/data). */
    public volatile boolean appScanning;
    public ProgressInfo progressInfo;

    private DiskScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One manager serves the app, so every screen sees the same walk state.
     */
    public static synchronized DiskScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiskScanManager(context);
        }
        return instance;
    }

    /** Starts the task unless a walk is running. */
    public synchronized void startScan(ScanTask scanTask) {
        // A second start during a walk is ignored, and its task never runs.
        if (isRunning()) {
            return;
        }
        // Cleared before the new walk, so the previous result no longer counts as complete.
        scanCompleted = false;
        progressInfo = new ProgressInfo();
        progressInfo.running = true;
        task = scanTask;
        // Set before the thread starts, so the walk can reach the manager from its first step.
        scanTask.manager = this;
        new Thread(scanTask, "DiskScan").start();
    }

    public synchronized boolean isRunning() {
        // Before any walk has started, nothing counts as running.
        return task != null && !task.finished;
    }

    /** Stops the running walk; its findings are dropped. */
    public synchronized void cancel() {
        if (task != null) {
            // This only sets a flag; the walk checks it and stops on its own thread.
            task.cancelled = true;
        }
    }

    /** The result was shown: the finished analysis stands, and the home opens it again on a tap. */
    public void markResultShown() {
    }

    /** The walk's progress in percent, while running is set. */
    public static final class ProgressInfo {
        public volatile boolean running;
        public volatile int progress;
    }
}
