package unnamed;

/** The files a disk analysis found in cache folders (any folder named "cache" or ".cache"). */
public final class CacheItem extends AnalyseItem {
}
