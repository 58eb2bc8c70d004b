package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Shows the delete progress dialog while items are deleted, then the result in it. */
public final class MediaScanHelper {
    /**
     * Only one progress dialog exists at a time; showing a new one dismisses the old one first.
     */
    private static DeleteProgressDialog dialog;

    public static void showProgress(Activity activity) {
        if (dialog != null) {
            DialogManager.dismiss(dialog);
        }
        dialog = new DeleteProgressDialog(activity);
        DialogManager.show(dialog);
    }

    /** The listener runs when the dialog closes, or at once when no dialog is showing. */
    public static void showResult(boolean succeeded, DialogInterface.OnDismissListener listener) {
        if (dialog == null || !dialog.isShowing()) {
            if (listener != null) {
                // dialog may be null here, in which case the listener receives null.
                listener.onDismiss(dialog);
            }
            return;
        }
        // Set before showResult so the listener also runs when the result closes the dialog.
        dialog.setOnDismissListener(listener);
        dialog.succeeded = succeeded;
        dialog.adLoaded = true;
        dialog.showResult();
    }
}
