/*
 * Tells a file's kind from a fixed set of lower-case extensions per kind. The extension comes from
 * FileOpener.getExtension, which takes the text after the last dot and lower-cases it. So
 * "Song.MP3" counts as audio and "a.tar.gz" as an archive, because only "gz" is checked. A name
 * with no dot gives an empty extension, which none of the sets holds.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** Tells a file's kind from its name's extension. */
public final class FileTypeUtils {
    private static final HashSet<String> IMAGES = set("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final HashSet<String> AUDIO = set("mp3", "wav", "ogg", "wma", "aac", "m4a", "flac", "amr", "mid");
    private static final HashSet<String> VIDEO = set("mp4", "3gp", "avi", "mkv", "flv", "wmv", "rmvb", "mov", "webm");
    private static final HashSet<String> TEXT = set("txt", "log", "xml", "html", "htm", "json", "csv", "ini", "prop");
    private static final HashSet<String> OFFICE = set("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf");
    private static final HashSet<String> ARCHIVES = set("zip", "rar", "7z", "tar", "gz", "jar");

    private static HashSet<String> set(String... extensions) {
        return new HashSet<>(Arrays.asList(extensions));
    }

    private static String extension(String name) {
        return FileOpener.getExtension(name);
    }

    public static boolean isImage(String name) {
        return IMAGES.contains(extension(name));
    }

    public static boolean isAudio(String name) {
        return AUDIO.contains(extension(name));
    }

    public static boolean isVideo(String name) {
        return VIDEO.contains(extension(name));
    }

    /**
     * A document is anything in the text set or the office set; "log" and "pdf" both qualify.
     */
    public static boolean isDocument(String name) {
        String extension = extension(name);
        return TEXT.contains(extension) || OFFICE.contains(extension);
    }

    public static boolean isArchive(String name) {
        return ARCHIVES.contains(extension(name));
    }

    public static boolean isApk(String name) {
        return "apk".equals(extension(name));
    }

    /** The extension is given without its dot, e.g. "txt". */
    public static boolean isTextExtension(String extension) {
        // Lower-cases the extension itself, because it is given raw rather than through
        // getExtension; "TXT" matches.
        return TEXT.contains(extension.toLowerCase(Locale.US));
    }

    /** The office format that is plain text (rtf), which the text reader shows. */
    public static boolean isOfficeExtension(String extension) {
        return "rtf".equals(extension.toLowerCase(Locale.US));
    }

    /** A name's hash, as the switches that take it compare it. */
    public static int hash(String name) {
        // String.hashCode, so the same name always gives the same value.
        return name.hashCode();
    }
}
