package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belvoto.transfer.TheApplication;

/** The guide dialog layouts: a guide config key that is the name of a layout resource names that layout. */
public final class GuideLayouts {
    /** The layout the key names, or 0. */
    public static int getLayout(String key) {
        // A null or empty key skips the lookup.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Context context = TheApplication.appContext;
        // getIdentifier returns 0 when no layout has that name, so callers must check for 0.
        return context.getResources().getIdentifier(key, "layout", context.getPackageName());
    }
}
