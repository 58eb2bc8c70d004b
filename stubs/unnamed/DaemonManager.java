// Stands in for the keep-alive daemon library ("lachesis") that XalConfig switches: it starts no
// daemon.
package unnamed;

public final class DaemonManager {
    public static void setInitialized(boolean initialized) {
    }
}
