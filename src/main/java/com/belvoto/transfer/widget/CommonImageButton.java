package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An image button that is dimmed while it is disabled. */
public class CommonImageButton extends ImageButton {

    public CommonImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows every call: full when enabled, 0.4 when disabled.
        setAlpha(enabled ? 1F : 0.4F);
    }
}
