package unnamed;

import android.content.Context;

/** Settings of the media counts: photos added before the photo timestamp (seconds) are left out. */
public final class ScanSettings {
    private static ScanSettings instance;
    private final Context context;

    private ScanSettings(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ScanSettings(context);
        }
        return instance;
    }

    public long getPhotoTimestamp() {
        // An unset value reads as 0, so no photo is left out until a timestamp is stored.
        return PrefUtil.getLong(context, "photo_timestamp", 0L);
    }
}
