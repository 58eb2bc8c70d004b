package unnamed;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

// A bitmap drawable that repeats its bitmap over its bounds in both directions.
public final class TiledBitmapDrawable extends BitmapDrawable {
    public TiledBitmapDrawable(Bitmap bitmap, Shader.TileMode mode) {
        super(bitmap);
        // The same mode is used on both axes, so the bitmap repeats alike horizontally and
        // vertically.
        setTileModeXY(mode, mode);
    }
}
