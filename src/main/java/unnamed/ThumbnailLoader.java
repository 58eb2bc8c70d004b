package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * The picture and the size-and-time label of a file row: pictures, videos and APKs get the
 * thumbnail that the row's ImageLoader2 loads, other files their type's icon (ResourceMapper).
 */
public final class ThumbnailLoader {

    /**
     * Pictures, videos and APKs get a thumbnail from the loader. Any other path, folders included,
     * gets its type's fixed icon instead.
     */
    public static void load(FileSource file, ImageView view, ImageLoader2 loader, DisplayOptions options,
                            Context context) {
        String path = file.getPath();
        if (FileTypeUtils.isImage(path) || FileTypeUtils.isVideo(path) || FileTypeUtils.isApk(path)) {
            loader.display(path, options, view);
        } else {
            load(path, view, context);
        }
    }

    /** Only the type's icon, e.g. for documents. */
    public static void load(String path, ImageView view, Context context) {
        view.setImageResource(ResourceMapper.getIconResource(typeOf(path)));
    }

    public static void bindLabel(FileSource file, TextView view) {
        // The size and the time are joined by two spaces.
        view.setText(DeviceUtil.formatSize(file.getSize()) + "  " + DateUtils.formatTime(file.getLastModified()));
    }

    /** The file category codes of the transfer records: 11 video ... 18 document, 16 other. */
    static int typeOf(String path) {
        // The folder check runs first, so a folder named like a video or a ".vcf" file still gets
        // 17.
        if (new File(path).isDirectory()) {
            return 17;
        } else if (FileTypeUtils.isVideo(path)) {
            return 11;
        } else if (FileTypeUtils.isImage(path)) {
            return 12;
        } else if (FileTypeUtils.isAudio(path)) {
            return 13;
        } else if (FileTypeUtils.isApk(path)) {
            return 14;
        } else if (path.toLowerCase().endsWith(".vcf")) {
            // This is checked before isDocument, so a .vcf path gets 15 even if isDocument would
            // also accept it.
            return 15;
        } else if (FileTypeUtils.isDocument(path)) {
            return 18;
        }
        // Anything unmatched gets 16, including a path that does not exist.
        return 16;
    }
}
