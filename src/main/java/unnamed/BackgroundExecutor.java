/*
 * Tasks given to execute run one at a time, in the order they were submitted, on one thread.
 * Nothing here shuts that thread down.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared worker thread for the app's background jobs.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * A slow task delays every task queued after it.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
