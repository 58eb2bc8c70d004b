package unnamed;

import android.view.View;

/** A dialog button's callback, also usable as a plain click listener. */
public interface DialogListener extends View.OnClickListener {
    void onClick();

    @Override
    default void onClick(View v) {
        // A view click goes to the no-argument onClick; the view itself is dropped.
        onClick();
    }
}
