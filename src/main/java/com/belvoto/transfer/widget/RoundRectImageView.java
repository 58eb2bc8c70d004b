/*
 * Clips the canvas to a rounded rectangle covering the whole view, then lets ImageView draw its
 * picture inside that clip.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is cut to a rectangle with 2dp round corners.
 */
public class RoundRectImageView extends ImageView {
    /**
     * One Path is reused and reset on each draw.
     */
    private final Path clip = new Path();

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts 2dp to pixels, for example 2 * 3.0 = 6px on a screen with density 3.
        float radius = 2F * getResources().getDisplayMetrics().density;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the clip from staying on the canvas
        // for whatever draws after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
