package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/** Asks how the selection is sent: through another app (1), to a browser (2) or to a nearby device (3). */
public final class ShareMethodDialog extends BaseDialog implements View.OnClickListener {
    public interface OnShareMethodListener {
        /**
         * type is 1, 2 or 3, as the class comment maps them.
         */
        void onShareMethodSelected(int type);

        /** The dialog is gone; the screen behind it takes back its own dimming. */
        void restoreScrimColor();
    }

    private final OnShareMethodListener listener;

    public ShareMethodDialog(Activity activity, final OnShareMethodListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.explorer_share_method_dialog);
        findViewById(R.id.share_method_apps).setOnClickListener(this);
        findViewById(R.id.share_method_web).setOnClickListener(this);
        findViewById(R.id.share_method_nearby).setOnClickListener(this);
        // Runs on every dismissal, whether a method was chosen or not.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.restoreScrimColor();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog before the choice is reported.
        dismiss();
        if (v.getId() == R.id.share_method_apps) {
            listener.onShareMethodSelected(1);
        } else if (v.getId() == R.id.share_method_web) {
            listener.onShareMethodSelected(2);
        } else {
            // Any other clicked view counts as the nearby choice.
            listener.onShareMethodSelected(3);
        }
    }
}
