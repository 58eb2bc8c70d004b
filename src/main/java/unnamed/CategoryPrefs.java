/*
 * Writes each home category tile's "new" flag as a boolean setting through PrefUtil, with one
 * setter per tile and a fixed key for each.
 */
package unnamed;

import android.content.Context;

/** The "new" marks of the home's category tiles, one setting each; tapping a tile clears its mark. */
public final class CategoryPrefs {
    /**
     * Each setter reads its key by index (photo 0 through download 5), so reordering this array
     * changes which tile's flag a setter writes.
     */
    static final String[] KEYS = {"new_photo", "new_music", "new_video", "new_app", "new_doc", "new_download"};
    /**
     * BasePageFragment passes the application context here.
     */
    final Context context;

    public CategoryPrefs(Context context) {
        this.context = context;
    }

    public void setPhotoNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[0], isNew);
    }

    public void setMusicNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[1], isNew);
    }

    public void setVideoNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[2], isNew);
    }

    public void setAppNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[3], isNew);
    }

    public void setDocNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[4], isNew);
    }

    public void setDownloadNew(boolean isNew) {
        PrefUtil.putBoolean(context, KEYS[5], isNew);
    }
}
