// Stand-in for the Android support library class android.support.v4.content.ContextCompat under its
// ProGuard name dk, with the members the app calls, written on the framework's Context.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class dk {
    // getDrawable
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
