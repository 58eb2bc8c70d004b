/*
 * Draws three small dots side by side at the view's centre and cycles their colours.
 * createAnimators posts a Runnable that reposts itself, rotating the colors list every 500 ms and
 * requesting a redraw. drawIndicator paints dot i with colors.get(i).
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.belvoto.transfer.TheApplication;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 三个圆，有颜色渐变的指示器
 *
 */
public final class ColorDotsIndicator extends LoadingIndicator {
    /**
     * Each instance rotates its own list.
     */
    private List<Integer> colors = new ArrayList<>();

    {
        // 颜色渐变
        colors.add(Color.parseColor("#eeeeee"));
        colors.add(Color.parseColor("#cccccc"));
        colors.add(Color.parseColor("#aaaaaa"));
    }

    @Override
    public final void drawIndicator(Canvas canvas, Paint paint) {
        float radius = DeviceUtil.dpToPx(TheApplication.appContext, 8.0f);
        float padding = DeviceUtil.dpToPx(TheApplication.appContext, 4.0f);
        // 紧挨着父view的中央的横向位置的x
        float left = view.getWidth() / 2 - (radius + 2 * padding);
        // 父view的中央的纵向位置
        float top = view.getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Dot centres step by 2 × padding + radius = 16 dp from left, so they sit at the
            // centre −16 dp, at the centre and at +16 dp. Each dot is drawn with radius padding, 4
            // dp.
            canvas.translate(left + 2 * padding * i + radius * i, top);
            paint.setColor(colors.get(i));
            canvas.drawCircle(0, 0, padding, paint);
            canvas.restore();
        }
    }

    @Override
    public final List<Animator> createAnimators() {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves the last colour to the front, e.g. [#eeeeee, #cccccc, #aaaaaa] → [#aaaaaa,
                // #eeeeee, #cccccc], so each shade steps one dot to the right.
                Integer last = colors.remove(colors.size() - 1);
                colors.add(0, last);
                view.postInvalidate();

                view.postDelayed(this, 500);
            }
        }, 100);

        // No Animator objects are created; with a null list, controlAnimators has nothing to
        // start, end or cancel, and the posted Runnable keeps rescheduling itself every 500 ms.
        return null;
    }
}
