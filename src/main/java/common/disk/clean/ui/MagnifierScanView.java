/*
 * start decodes the two bitmaps once and runs an endless linear animator from 0 to 360 every 1.5
 * seconds. Each frame stores the angle and invalidates. onDraw centres the disk bitmap in the view
 * and, while scanning, puts the magnifier's centre on a circle around the view's centre at that
 * angle. stop cancels and drops the animator, then redraws so only the disk shows; a later start
 * builds a new animator.
 */
package common.disk.clean.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.R;

/** The scan dialog's picture: a magnifier circling over a disk while the analysis runs. */
public class MagnifierScanView extends View {
    public boolean scanning;
    public ValueAnimator animator;
    public Bitmap magnifierBitmap;
    public Bitmap backgroundBitmap;
    private float angle;

    public MagnifierScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The bitmaps are decoded on the first start only and are kept through stop.
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disk_scan_background);
            magnifierBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.disk_scan_magnifier);
        }
        scanning = true;
        // The null check keeps repeated start calls from stacking a second animator on a running
        // one.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is in degrees and is turned into radians in onDraw.
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }

    public void stop() {
        scanning = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first start, or once the bitmap is recycled, nothing is drawn, not even the
        // disk.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawBitmap(backgroundBitmap, centerX - backgroundBitmap.getWidth() / 2f,
                centerY - backgroundBitmap.getHeight() / 2f, null);
        if (scanning && !magnifierBitmap.isRecycled()) {
            // The magnifier's centre runs on a circle of a quarter of the disk's width.
            double radians = Math.toRadians(angle);
            float radius = backgroundBitmap.getWidth() / 4f;
            // Screen y grows downward, so the magnifier circles clockwise: with a 400px-wide disk
            // the radius is 100, and at 90 degrees its centre sits 100px below the view's centre.
            float x = centerX + (float) (radius * Math.cos(radians)) - magnifierBitmap.getWidth() / 2f;
            float y = centerY + (float) (radius * Math.sin(radians)) - magnifierBitmap.getHeight() / 2f;
            canvas.drawBitmap(magnifierBitmap, x, y, null);
        }
    }
}
