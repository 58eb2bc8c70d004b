package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * The files waiting to be sent. The send session takes them one by one while it is connected, so
 * files queued after the session opened are sent too.
 */
public final class TransferQueue {
    private static final TransferQueue INSTANCE = new TransferQueue();
    /**
     * A blocking deque lets poll wait for items, and addFirst lets putBack jump the queue.
     */
    private final LinkedBlockingDeque<SendItem> items = new LinkedBlockingDeque<>();

    public static TransferQueue getInstance() {
        return INSTANCE;
    }

    /** Queues the files and folders of a selection: the browser's items or the lists' items. */
    public void addItems(ArrayList<?> selection) {
        for (Object item : selection) {
            // FileItems are queued with type 0.
            if (item instanceof FileItem) {
                items.add(new SendItem(((FileItem) item).toFile(), 0));
            } else {
                // Any item that is not a FileItem is cast to FileItem2. Any other type throws
                // here, and the items before it stay queued.
                FileItem2 file = (FileItem2) item;
                items.add(new SendItem(new File(file.path), file.type));
            }
        }
    }

    /** The next item, waiting up to the given time; null when none came. */
    public SendItem poll(long millis) throws InterruptedException {
        // A timeout returns null. An interrupt is passed to the caller.
        return items.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Gives back an item taken by a session whose connection closed meanwhile. */
    public void putBack(SendItem item) {
        // The item goes to the head, so it is sent before anything queued after it.
        items.addFirst(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    /** Queues a selection off the caller's thread: folders are walked file by file. */
    public static class AddNodesTask extends Thread {
        private final TransferQueue queue;
        private final ArrayList<?> nodes;

        public AddNodesTask(TransferQueue queue, ArrayList<?> nodes) {
            this.queue = queue;
            this.nodes = nodes;
        }

        @Override
        public void run() {
            // This runs on the task's own thread only when the task is started. Calling run()
            // directly queues on the caller's thread.
            queue.addItems(nodes);
        }
    }
}
