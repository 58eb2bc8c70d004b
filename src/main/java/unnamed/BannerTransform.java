package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

// Scales a notification banner to the asked width, keeping its aspect ratio.
public final class BannerTransform extends ImageTransform {
    public BannerTransform(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        // The asked height is ignored. A 600x200 source at width 300 gives 200 * 300 / 600 = 100
        // px high. Both max(1) calls keep zero sizes from dividing by zero or making an empty
        // bitmap.
        int scaledHeight = Math.max(1, source.getHeight() * width / Math.max(1, source.getWidth()));
        return Bitmap.createScaledBitmap(source, width, scaledHeight, true);
    }
}
