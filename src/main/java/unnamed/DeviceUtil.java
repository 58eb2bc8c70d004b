package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Formatter;

import java.util.UUID;

/**
 * Device facts: sizes in pixels, platform levels, the screen kind and this install's id.
 */
public final class DeviceUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
        // giving 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Default text size, 14sp, in pixels. */
    public static float getDefaultTextSize(Context context) {
        // scaledDensity includes the user's font scale: 14sp at scaledDensity 3 gives 42 px.
        return 14F * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static String formatSize(long bytes) {
        // Needs TheApplication.appContext set, so this works only after the application has
        // started.
        return Formatter.formatFileSize(com.belvoto.transfer.TheApplication.appContext, bytes);
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** A translucent status bar is there from KitKat on. */
    public static boolean hasTranslucentStatus() {
        return isKitKatOrAbove();
    }

    /**
     * From Android 10 on an app can no longer join a Wi-Fi network by itself: the user picks the
     * receiver's hotspot in the system's Wi-Fi screen.
     */
    public static boolean isSendUnsupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The receiver is told to tap a sender's avatar to accept it until it has done so once. */
    public static boolean isTapHintNeeded(Context context) {
        return !PrefUtil.getBoolean(context, "ts_tapped");
    }

    public static boolean isStatusBarOpaque() {
        return !hasTranslucentStatus();
    }

    public static boolean isTablet() {
        int size = com.belvoto.transfer.TheApplication.appContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Both large and xlarge screens count as tablets.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A random id made on first use and kept in the settings. */
    public static String getUuid(Context context) {
        String uuid = PrefUtil.getString(context, "device_uuid", null);
        if (uuid == null) {
            // Dashes removed, leaving 32 hex characters. Made only when none is stored, so
            // clearing app data yields a new id.
            uuid = UUID.randomUUID().toString().replace("-", "");
            PrefUtil.putString(context, "device_uuid", uuid);
        }
        return uuid;
    }

    public static int getInstalledAppCount(Context context) {
        // Counts every installed package, system ones included. From Android 11 on, package
        // visibility rules can make the count smaller.
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
