/*
 * A check box that reports state changes to its own listener. Every setChecked call goes through
 * setChecked(checked, notify), which calls the listener only when the state really changes and
 * notify is true. Passing false sets the state silently.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that tells its listener of each change of state, unless told to change quietly.
 */
public class PaddingCheckBox extends CheckBox {
    private OnCheckChangedListener listener;

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean checked);
    }

    public PaddingCheckBox(Context context) {
        super(context);
    }

    public PaddingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Clicks toggle through setChecked, so a user tap notifies.
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean notify) {
        // Read before super changes the state: checking a box that is already checked gives false,
        // so no callback.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The listener is still null when the super constructor sets the initial state, and this
        // check covers that.
        if (changed && notify && listener != null) {
            listener.onCheckChanged(checked);
        }
    }
}
