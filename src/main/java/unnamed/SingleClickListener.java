package unnamed;

import android.view.View;

/**
 * 点击view
 */
final class SingleClickListener implements View.OnClickListener {
    private ViewClickListener callback;

    SingleClickListener(ViewClickListener clickHandler) {
        this.callback = clickHandler;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onClick(view);
    }
}
