package unnamed;

import android.view.View;

/**
 * Small view moves for windows that draw under a translucent status bar.
 */
public final class ViewUtils {

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    /** Moves the view's content down by the given offset, keeping its other padding. */
    public static void setTopOffset(View view, int offset) {
        // This adds to the current top padding, so calling it twice moves the content twice. For
        // example, a padding of 10 with offset 24 becomes 34.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + offset, view.getPaddingRight(),
                view.getPaddingBottom());
    }
}
