// Stands in for the image library's blocking bitmap fetch: downloads the URL, applies the
// transforms and center-crops to the asked size.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.InputStream;
import java.net.URL;

public class ImageFetcher {
    private String url;
    private ImageTransform[] transforms = new ImageTransform[0];
    private int width, height;

    public static ImageFetcher with(Context context) {
        return new ImageFetcher();
    }

    public ImageFetcher load(String url) {
        this.url = url;
        return this;
    }

    public ImageFetcher asBitmap() {
        return this;
    }

    public ImageFetcher transform(ImageTransform[] transforms) {
        this.transforms = transforms;
        return this;
    }

    public ImageFetcher dontAnimate() {
        return this;
    }

    public ImageFetcher centerCrop() {
        return this;
    }

    public ImageFetcher into(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap get() throws Exception {
        InputStream in = new URL(url).openStream();
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) return null;
        for (ImageTransform t : transforms) bitmap = t.transform(bitmap, width, height);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }
}
