package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Makes the drawable that ImageLoader2 shows for a key, off the main thread: an installed app's
 * icon for MediaIdUtil's "app:" keys, an APK's icon, a frame of a video, or a picture file
 * decoded near the asked size. Returns null for what it can't read.
 */
public class ThumbnailCallback {
    private final Resources resources;

    public ThumbnailCallback(Resources resources) {
        this.resources = resources;
    }

    public Drawable loadThumbnail(Context context, String key, DisplayOptions options) {
        if (key.startsWith("app:")) {
            // substring(4) drops "app:", leaving the package name.
            return BitmapUtils.getAppIcon(context, key.substring(4));
        }
        if (FileTypeUtils.isApk(key)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(key, 0);
            // An archive that cannot be parsed gives null.
            if (info == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            // The icon is read from the archive itself.
            app.sourceDir = key;
            app.publicSourceDir = key;
            return app.loadIcon(pm);
        }
        // A video gives one frame sized near 512x384, or null if no frame can be read.
        Bitmap bitmap = FileTypeUtils.isVideo(key)
                ? ThumbnailUtils.createVideoThumbnail(key, MediaStore.Images.Thumbnails.MINI_KIND)
                : decode(key, options.width, options.height);
        // Display mode 1 scales and centre-crops to exactly width by height. Other modes keep the
        // decoded size.
        if (bitmap != null && options.displayMode == 1 && options.width > 0 && options.height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, options.width, options.height);
        }
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }

    /** Halves the picture while both sides stay at least the asked size, e.g. 400x400 to 108. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size, with no pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // A width or height of 0 or less decodes at full size. An unreadable file stops the loop
        // and the decode returns null.
        while (width > 0 && height > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width
                && opts.outHeight / (opts.inSampleSize * 2) >= height) {
            // 4000x3000 asked at 500x500 stops at 4, giving 1000x750, because 3000/8 is below 500.
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }
}
