package unnamed;

import android.content.Context;

/**
 * Names the loader that ImageLoader2.getInstance gives, e.g. "music" or "video": each name has a
 * loader of its own (its placeholder, its thumbnail maker) over the one shared memory cache.
 */
public final class CacheConfig {
    /**
     * The name alone tells loaders apart; the shared memory cache is the same for all.
     */
    final String name;

    private CacheConfig(Builder builder) {
        name = builder.name;
    }

    public static CacheConfig build(Builder builder) {
        return new CacheConfig(builder);
    }

    public static final class Builder {
        final String name;

        public Builder(Context context, String name) {
            // The context is not kept; only the name reaches the config.
            this.name = name;
        }
    }
}
