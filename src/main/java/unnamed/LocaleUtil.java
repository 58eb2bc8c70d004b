package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class LocaleUtil {
    /** Whether the device's language is written right to left. */
    public static boolean isRtl() {
        // Reads the JVM default locale, not any view's own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
