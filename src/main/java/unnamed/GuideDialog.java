package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** The first-start guide of the explorer: what its pages and buttons do, closed with one button. */
public final class GuideDialog extends BaseDialog {
    public GuideDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.explorer_guide_dialog);
        // The OK button only dismisses; nothing else runs when the guide closes.
        findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A guide's parts before it is shown: the layout that holds it. */
    public static final class Builder {
        public final Context context;
        /**
         * 0 until set, and 0 is never a valid layout resource id.
         */
        public int layoutRes;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
