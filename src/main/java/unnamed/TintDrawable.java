/*
 * Wraps one drawable in a single-layer LayerDrawable and recolours it with a colour filter that
 * follows the view's state.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** A drawable tinted with one colour, and another while pressed or selected. */
public final class TintDrawable extends LayerDrawable {
    private final int normalColor;
    private final int pressedColor;

    public TintDrawable(Drawable drawable, int normalColor, int pressedColor) {
        super(new Drawable[]{drawable});
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        // SRC_IN keeps the drawable's shape (its alpha) and replaces its colours with the filter
        // colour.
        setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean isStateful() {
        // Reporting itself as stateful makes the view pass its state changes, so onStateChange
        // runs.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed || s == android.R.attr.state_selected;
        }
        setColorFilter(pressed ? pressedColor : normalColor, PorterDuff.Mode.SRC_IN);
        return true;
    }
}
