/*
 * Converts a fixed 3dp to pixels and reads the current screen size from the display metrics of the
 * given context.
 */
package unnamed;

import android.content.Context;

/**
 * A display utility class.
 */
public final class DisplayUtils {

    private static float density = 0;
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getThreeDp(Context context) {
        // Density is read once and then kept for every later call, with zero meaning it hasn't
        // been read yet.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 8.25 plus 0.5
        // gives 8.75, which truncates to 8.
        return (int) (3 * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Width and height are read afresh on each call, so a rotation is reflected. The fields
        // only keep the last value read.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }
}
