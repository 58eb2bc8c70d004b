package unnamed;

import android.view.View;

/**
 * 点击view
 */
final class SingleClickListener implements View.OnClickListener {
    private ClickHandler callback;

    SingleClickListener(ClickHandler clickHandler) {
        this.callback = clickHandler;
    }

    @Override
    public final void onClick(View view) {
        this.callback.handleClick(view);
    }
}
