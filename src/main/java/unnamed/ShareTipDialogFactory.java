package unnamed;

import android.app.Activity;
import android.view.View;

/** The tip before files go to another app: every selected file goes, folders with all they hold. */
public final class ShareTipDialogFactory {
    /** With showCheck, the tip offers "don't show again"; the listener runs on the go-ahead. */
    public static MessageDialog create(Activity activity, boolean showCheck, View.OnClickListener listener) {
        // Cancel gets no listener, so it only closes the dialog.
        MessageDialog dialog = new MessageDialog(activity).setTitleRes(R.string.share_tip_title)
                .setMessageRes(R.string.share_tip_message)
                .setNegativeRes(R.string.cancel, null)
                .setPositiveRes(R.string.ok_action, listener);
        // GONE hides the row and takes its space. The row's state is not read here.
        dialog.checkRow.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        return dialog;
    }
}
