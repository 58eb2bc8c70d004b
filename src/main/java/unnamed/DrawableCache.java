/*
 * Holds loaded drawables in memory, keyed by string, and evicts the least recently used entry once
 * more than ten are held. ImageLoader2 keeps one shared instance in the static field and reads and
 * writes the inner cache directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * A drawable cache for ImageLoader2.
 *
 * @see ImageLoader2
 */
public final class DrawableCache {

    /**
     * The limit of 10 counts entries, not bytes, because sizeOf gives each drawable a size of 1.
     */
    LruCache<String, Drawable> cache = new InMemoryCache(10);
    /**
     * Shared instance, created by the first ImageLoader2 that finds it null.
     */
    static DrawableCache instance;

    DrawableCache() {
    }

    public Drawable get(String key) {
        // Null or empty keys count as misses without touching the cache.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    private static final class InMemoryCache extends LruCache<String, Drawable> {
        public InMemoryCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Drawable value) {
            // Each drawable counts as one entry
            return null == value ? 0 : 1;
        }
    }

}
