/*
 * Draws five vertical rounded bars and pulses their heights. createAnimators starts one looping
 * ValueAnimator per bar, and each one writes its current scale into the shared scales array and
 * requests a redraw. drawIndicator reads that array on every draw. Both methods use the inherited
 * view field, so it must be set before either runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 5个长方形竖着摆放，闪烁
 *
 */

public final class BarsIndicator extends LoadingIndicator {
    float[] scales = { 1, 1, 1, 1, 1 };

    @Override
    public final void drawIndicator(Canvas canvas, Paint paint) {
        int barNum = 5;
        // 长方形宽度和中央Y坐标
        float barWidth = view.getWidth() / 11;
        float top = view.getHeight() / 2;

        for (int i = 0; i < barNum; i++) {
            canvas.save();
            // 长方形的x和y坐标
            float centerX = (2 + 2 * i) * barWidth;
            float centerY = top;
            // Translating first makes the vertical scale below shrink each bar around the view's
            // vertical centre. At scale 1 a bar is 0.8 of the view height, e.g. 80 px in a 100 px
            // view, and 32 px at the 0.4 minimum.
            canvas.translate(centerX - barWidth / 2, centerY);
            // 长方形高度.中心点是锚点
            canvas.scale(1, scales[i]);
            // 以锚点为中心,创建一个长方形
            RectF rect = new RectF(-barWidth / 2, -view.getHeight() / 2.5f,
                    barWidth / 2, view.getHeight() / 2.5f);
            // 画圆角
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public final List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        // Delays stagger the bars by 50 ms so the dip moves left to right. Each animator runs 1 →
        // 0.4 → 1 over 600 ms and repeats forever.
        long[] delays = new long[] { 0, 50, 100, 150, 200 };

        for (int i = 0; i < 5; i++) {
            // 大小改变
            // 0,50,100,150,200
            // 并且循环播放
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(600);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes only the slot captured in index; postInvalidate schedules a redraw
                    // that reads the new value.
                    scales[index] = (float) animation.getAnimatedValue();
                    view.postInvalidate();
                }
            });
            // The animators are already started here, before being returned, so a later
            // controlAnimators(START) finds them running and leaves them alone.
            scaleAnim.start();

            animators.add(scaleAnim);
        }

        return animators;
    }
}
