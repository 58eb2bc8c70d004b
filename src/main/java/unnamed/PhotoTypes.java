package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The stored photo types that the given sources of photos stand for. */
public final class PhotoTypes {
    /**
     * Keeps the order of first appearance and lists each type once, even when several sources map
     * to the same type.
     */
    public static List<PhotoConstants.PhotoType> expand(List<PhotoConstants.PhotoSource> sources) {
        List<PhotoConstants.PhotoType> types = new ArrayList<>();
        for (PhotoConstants.PhotoSource source : sources) {
            PhotoConstants.PhotoType type = PhotoConstants.PHOTO_TYPE_BY_SOURCE.get(source);
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }
}
