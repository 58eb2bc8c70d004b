package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows dialogs only while the screen that owns them can still take a window; dismisses them.
 */
public final class DialogManager {

    /** Shows the dialog; returns false when its activity is finishing and nothing was shown. */
    public static boolean show(Dialog dialog) {
        if (!isAlive(dialog.getContext())) {
            return false;
        }
        dialog.show();
        return true;
    }

    public static void dismiss(Dialog dialog) {
        dialog.dismiss();
    }

    private static boolean isAlive(Context context) {
        // Unwraps wrapper contexts until the activity is found; an Activity is itself a
        // ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context with no activity behind it, such as the application's, counts as alive.
        return true;
    }
}
