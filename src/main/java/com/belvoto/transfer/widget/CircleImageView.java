/*
 * Draws the image inside a circle centred in the view, with a radius of half the shorter side.
 * onDraw clips to that circle and lets ImageView draw inside it. It then removes the clip and, if
 * the stroke is enabled, draws a ring on top. The stroke is 2dp wide; setEnableCircleStroke
 * redraws the view at once.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.R;

/** An image view whose picture is cut to a circle, with a ring around it while the stroke is on. */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enableCircleStroke;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2F * getResources().getDisplayMetrics().density);
        stroke.setColor(getResources().getColor(R.color.notification_box_main_color));
    }

    public void setEnableCircleStroke(boolean enable) {
        enableCircleStroke = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2F;
        clip.reset();
        clip.addCircle(getWidth() / 2F, getHeight() / 2F, radius, Path.Direction.CW);
        // save and restore limit the clip to the picture; the ring is drawn after the restore.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (enableCircleStroke) {
            // Drawn half a stroke inside, so the ring's outer edge sits on the clip circle: with
            // an 80 px radius and a 4 px stroke, the ring is centred at 78 and covers 76 to 80.
            canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius - stroke.getStrokeWidth() / 2F, stroke);
        }
    }
}
