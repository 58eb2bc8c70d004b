package unnamed;

import android.content.Context;
import android.provider.MediaStore;

/** Keeps the media store in step with deletes. */
public final class MediaStoreHelper {
    /** Drops the item's row (found by its path) from the media store. */
    public static void remove(Context context, MediaFileItem item) {
        // Matches by exact path; when no row has that path, nothing is deleted.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{item.path});
    }
}
