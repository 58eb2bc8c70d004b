package unnamed;

/** Keys under which the thumbnail loader caches media and app icons. */
public final class MediaIdUtil {
    public static String buildMediaKey(long id, String path) {
        // Example: id 42 and path "/sdcard/v.mp4" give "media:42:/sdcard/v.mp4".
        return "media:" + id + ":" + path;
    }

    public static String idFor(String packageName) {
        return "app:" + packageName;
    }
}
