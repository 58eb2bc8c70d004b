/*
 * A dialog with a title and one button for a long operation. The setters return the dialog so
 * calls can chain, and a tap on the button dismisses the dialog before passing the click on.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** Shows that a long operation runs, with a button (e.g. "run in background") for the caller. */
public final class ProgressTipDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener buttonListener;
    private final TextView titleView;
    private final TextView buttonView;

    public ProgressTipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_progress_tip);
        // Back presses and outside taps do not close it.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.title);
        buttonView = (TextView) findViewById(R.id.cfs_text);
        buttonView.setOnClickListener(this);
    }

    public ProgressTipDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public ProgressTipDialog setButtonText(String text) {
        buttonView.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener may show another
        // dialog at once.
        dismiss();
        if (buttonListener != null) {
            buttonListener.onClick(v);
        }
    }
}
