package unnamed;

/** What the transfer screens hold while they live: the engine's connections and the send queue. */
public final class SessionResources {

    /**
     * Closes the engine's connections first, then empties the send queue.
     */
    public static void release() {
        MessageSender.getInstance().close();
        TransferQueue.getInstance().clear();
    }
}
