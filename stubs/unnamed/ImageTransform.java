// Stands in for the image library's bitmap transformation.
package unnamed;

import android.graphics.Bitmap;

public abstract class ImageTransform {
    public abstract Bitmap transform(Bitmap source, int width, int height);
}
