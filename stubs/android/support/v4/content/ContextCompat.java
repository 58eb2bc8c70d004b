// Stand-in for the Android support library class android.support.v4.content.ContextCompat, with the
// members the app calls, written on the framework's Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        // Context.getColor needs API 23; ContextCompat also runs on older releases.
        return context.getColor(id);
    }
}
