package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of a photo that ImageDatabase stores: the label columns of each tag, the text each
 * EXIF value is stored as, and the type stored for each source of a photo.
 */
public final class PhotoConstants {
    public enum Flash { OFF, ON }

    public enum WhiteBalance { AUTO, MANUAL }

    public enum Orientation { NORMAL, ROTATE_90, ROTATE_180, ROTATE_270 }

    public enum PhotoSource { CAMERA, SCREENSHOT, OTHER, ANY }

    public enum PhotoType { CAMERA, SCREENSHOT, OTHER, ANY }

    /** Label columns per tag; whoever picks a database's tags enters their counts here first. */
    public static final Map<String, Integer> LABEL_COUNTS = new HashMap<>();

    public static final Map<Flash, String> FLASH_DB = new HashMap<>();
    public static final Map<String, Flash> FLASH = new HashMap<>();
    public static final Map<WhiteBalance, String> WHITE_BALANCE_DB = new HashMap<>();
    public static final Map<String, WhiteBalance> WHITE_BALANCE = new HashMap<>();
    public static final Map<Orientation, String> ORIENTATION_DB = new HashMap<>();
    public static final Map<String, Orientation> ORIENTATION = new HashMap<>();
    public static final Map<PhotoSource, PhotoType> PHOTO_TYPE_BY_SOURCE = new HashMap<>();
    public static final Map<PhotoType, PhotoSource> PHOTO_SOURCE_BY_TYPE = new HashMap<>();

    static {
        // All maps are filled once, at class initialisation.
        byName(Flash.class, FLASH_DB, FLASH);
        byName(WhiteBalance.class, WHITE_BALANCE_DB, WHITE_BALANCE);
        byName(Orientation.class, ORIENTATION_DB, ORIENTATION);
        for (PhotoSource source : PhotoSource.values()) {
            // Every PhotoSource name needs a PhotoType constant of the same name. Otherwise
            // valueOf throws and the class fails to initialise.
            PhotoType type = PhotoType.valueOf(source.name());
            PHOTO_TYPE_BY_SOURCE.put(source, type);
            PHOTO_SOURCE_BY_TYPE.put(type, source);
        }
    }

    /** A value is stored as its name. */
    private static <E extends Enum<E>> void byName(Class<E> type, Map<E, String> stored, Map<String, E> read) {
        for (E value : type.getEnumConstants()) {
            // The stored text is the constant's name, so renaming a constant means text stored
            // under the old name no longer maps back.
            stored.put(value, value.name());
            read.put(value.name(), value);
        }
    }
}
