package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses dialogs only while the screen that owns them can still take a window.
 */
public final class DialogManager {

    /** Shows the dialog; returns false when its activity is finishing and nothing was shown. */
    public static boolean show(Dialog dialog) {
        if (dialog == null || !isAlive(dialog.getContext())) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // the window is already gone with its activity
        }
    }

    private static boolean isAlive(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }
}
