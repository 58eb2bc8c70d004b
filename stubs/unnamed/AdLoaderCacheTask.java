// Stands in for the ad SDK's waterfall cache task; the stand-in's manager has no proxy, so it is never made.
package unnamed;

public class AdLoaderCacheTask {
    public AdLoaderCacheTask(AdLoaderState state) {
    }
}
