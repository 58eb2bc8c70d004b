package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to allow the float window; Allow opens the system's permission screen. The
 * screen's clickListener hears either button, to finish the step when the user comes back.
 */
public final class FloatWindowDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public DialogInterface.OnClickListener clickListener;

    public FloatWindowDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.float_window_dialog_message));
        // Both buttons go to this dialog's onClick, which passes them on to clickListener.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.float_window_dialog_allow), this);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // The settings screen is started first; the listener then hears the same click and can
            // wait for the user's return.
            FloatWindowPermission.request(getContext());
        }
        // clickListener is optional; without one only the permission request happens.
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
    }
}
