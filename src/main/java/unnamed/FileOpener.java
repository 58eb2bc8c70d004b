package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** Facts about a path that decide how it opens; the openers themselves are ShareHelper's. */
public final class FileOpener {

    /** Lower-case extension without the dot; "" when the name has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        // The last dot counts: "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        // Locale.US keeps lower-casing the same whatever the device language.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    /** A regular file that is there to open, e.g. behind a media store row. */
    public static boolean isOpenable(String path) {
        // Null, folders and missing paths all give false.
        return path != null && new File(path).isFile();
    }

    /** Archives open in the explorer, which offers to extract them. */
    public static boolean isPreviewable(String path) {
        return FileTypeUtils.isArchive(path);
    }

    /** Audio and video can be played. */
    public static boolean isSupported(String path) {
        return FileTypeUtils.isAudio(path) || FileTypeUtils.isVideo(path);
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readToString(InputStream in) throws IOException {
        // The stream is closed in finally, even when reading fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
