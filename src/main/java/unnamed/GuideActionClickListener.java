package unnamed;

import android.view.View;

/** The click on a guide card's action button, handed to the card's action. */
public final class GuideActionClickListener implements View.OnClickListener {
    private final GuideView guide;

    public GuideActionClickListener(GuideView guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so it must be set before the first click.
        guide.listener.onAction();
    }
}
