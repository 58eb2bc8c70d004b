package unnamed;

import android.view.View;

/**
 * Shared across a list of views; the handler receives whichever view was clicked.
 */
final class ListClickListener implements View.OnClickListener {
    private ClickHandler callback;

    ListClickListener(ClickHandler clickHandler) {
        this.callback = clickHandler;
    }

    @Override
    public final void onClick(View view) {
        this.callback.handleClick(view);
    }
}
