package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one memory cache under the app's Volley ImageLoaders (ad pictures, promo icons), bounded to
 * an eighth of the heap and evicting the least recently used bitmaps.
 */
public final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static BitmapCache instance;

    private BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            // The budget is in bytes, matching sizeOf: a 256 MB heap limit gives 32 MB.
            instance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return instance;
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Counted in bytes so the limit holds; a 100x100 ARGB_8888 bitmap counts 40000.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
