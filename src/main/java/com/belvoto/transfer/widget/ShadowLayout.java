package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that casts a shadow under its content while told to show one.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowShadow(boolean show) {
        // 4dp when shown. The shadow follows the view's outline, which by default comes from its
        // background.
        setElevation(show ? 4F * getResources().getDisplayMetrics().density : 0F);
    }
}
