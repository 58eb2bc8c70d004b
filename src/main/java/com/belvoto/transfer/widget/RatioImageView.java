/*
 * Lets ImageView measure the view, then replaces the height with one that keeps the drawable's
 * aspect ratio at the width just measured.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as high as its drawable's proportions make it at the width it is given.
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width check keeps the height from super for drawables with no intrinsic size, which
        // report -1, and keeps the division below from dividing by zero.
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            int width = getMeasuredWidth();
            // Multiplying before dividing keeps integer precision: a 300px width with a 400x200
            // drawable gives 300 * 200 / 400 = 150.
            setMeasuredDimension(width,
                    width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        }
    }
}
