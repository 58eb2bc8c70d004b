/*
 * Draws eight dots evenly spaced on a ring and pulses each dot's size and opacity in turn.
 * createAnimators starts two looping animators per dot, scale 1 → 0.4 → 1 and alpha 255 → 77 →
 * 255, which write into the shared scales and alphas arrays and request a redraw. drawIndicator
 * places each dot with circlePoint and applies those values.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 8个圆，闪烁
 *
 */
public final class CircleDotsIndicator extends LoadingIndicator {
    float[] scales = { 1, 1, 1, 1, 1, 1, 1, 1 };
    int[] alphas = { 255, 255, 255, 255, 255, 255, 255, 255 };

    @Override
    public final void drawIndicator(Canvas canvas, Paint paint) {
        // 圆半径
        // 宽度/10
        float radius = view.getWidth() / 10;

        // 画8个圆
        // 在一个圆圈上
        // i_th圆位置：x=r*cos(i*pi/4),y=r*sin(i*pi/4)
        for (int i = 0; i < 8; i++) {
            canvas.save();

            // 在一个圆圈上
            // i_th圆位置：x=r*cos(i*pi/4),y=r*sin(i*pi/4)
            CircleDotsIndicator.Point point = circlePoint(
                    view.getWidth() / 2 - radius,
                    i * Math.PI / 4,
                    view.getWidth(),
                    view.getHeight()
            );
            // The ring radius is half the width minus one dot radius, so dots 0 and 4 reach the
            // left and right edges at full scale. For example, width 200 gives dot radius 20 and
            // ring radius 80, and dot 2 at angle π/2 lands at (100, h/2 + 80).
            canvas.translate(point.x, point.y);
            canvas.scale(scales[i], scales[i]);
            // Alpha is set on the shared paint and not restored, so the paint keeps the last dot's
            // alpha after this method.
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    // 在宽w 高h的正中央的圆上，角度为radian的点，
    // 返回这个点的坐标
    private Point circlePoint(float r, double radian, int w, int h) {
        Point p = new Point(0, 0);
        // w / 2 and h / 2 are integer halves, so an odd size shifts the centre half a pixel left
        // or up.
        p.x = (float) (w / 2 + r * Math.cos(radian));
        p.y = (float) (h / 2 + r * Math.sin(radian));
        return p;
    }

    @Override
    public final List<Animator> createAnimators() {
        List<Animator> animatorList = new ArrayList<>();
        // Dot i waits delays[i]: 0 to 720 ms in 120 ms steps for dots 0–6, and 780 ms for dot 7.
        // Both animators of a dot share the delay and the 1000 ms duration, so its size and
        // opacity dip together.
        int[] delays = new int[] { 0, 120, 240, 360, 480, 600, 720, 780, 840 };

        for (int i = 0; i < 8; i++) {
            // 0,120,240,360,480,600,720,780,840
            // 循环播放
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    view.postInvalidate();
                }
            });
            scaleAnim.start();

            // 改变透明度
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    view.postInvalidate();
                }
            });
            alphaAnim.start();

            // The list holds each dot's scale animator followed by its alpha animator, 16 in all,
            // and all of them are already started.
            animatorList.add(scaleAnim);
            animatorList.add(alphaAnim);
        }

        return animatorList;
    }

    /**
     * Inner, non-static holder for one computed position; circlePoint creates a new one on each
     * call, eight per frame.
     */
    final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
