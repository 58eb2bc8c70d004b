package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A source whose drawable can be loaded by ImageLoader2.
 *
 * @see ImageLoader2
 */
public interface DrawableSource {

    /**
     * @return the key to index this data in loader.
     */
    String getKey();

    /**
     * @param context the context.
     * @return the drawable.
     */
    Drawable loadDrawable(Context context);

    /**
     * Receives the drawable once it was loaded or found in the cache.
     *
     * @param drawable load result.
     */
    void setDrawable(Drawable drawable);

}
