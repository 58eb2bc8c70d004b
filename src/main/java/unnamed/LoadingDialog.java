package unnamed;

import android.app.Activity;

/** A spinner shown while something is prepared; back cancels it. */
public final class LoadingDialog extends BaseDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * Sets the layout; a touch outside never closes the dialog.
     */
    public void init() {
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
