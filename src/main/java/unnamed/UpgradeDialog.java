package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

/** Offers a newer version: its name and what is new, with a button that opens where to get it. */
public final class UpgradeDialog {
    /**
     * The dialog is returned so the caller can dismiss it later.
     */
    public static Dialog show(final Context context, final UpgradeInfo info) {
        MessageDialog dialog = new MessageDialog(context)
                .setTitleText(context.getString(R.string.upgrade_title, info.versionName))
                .setMessageText(info.description)
                .setNegativeRes(R.string.upgrade_later, null)
                .setPositiveRes(R.string.upgrade_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                        // NEW_TASK lets startActivity work when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        if (!(context instanceof Activity)) {
            // Shown from the application's context, the offer takes a window of its own.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        DialogManager.show(dialog);
        // The same dialog is returned whether or not a window type was set.
        return dialog;
    }
}
