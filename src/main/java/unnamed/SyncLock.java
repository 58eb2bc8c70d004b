package unnamed;

// Lock object for config resets.
public final class SyncLock {
}
