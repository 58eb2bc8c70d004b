/*
 * Forwards clicks from any view in a bound list to one shared ViewClickListener.
 */
package unnamed;

import android.view.View;

final class ListClickListener implements View.OnClickListener {
    private ViewClickListener callback;

    ListClickListener(ViewClickListener clickHandler) {
        this.callback = clickHandler;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onClick(view);
    }
}
