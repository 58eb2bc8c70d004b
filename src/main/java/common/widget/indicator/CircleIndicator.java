/*
 * Draws one dot per adapter page, 12dp apart and centred across the width, with the pager's
 * current item in the accent colour. Only page selection triggers a redraw.
 */
package common.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import unnamed.R;

/** A row of dots, one per page of a ViewPager, the current page's in the accent colour. */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Registering as the pager's page listener is what makes onPageSelected move the
        // highlight.
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is set.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float gap = 12F * density;
        int count = pager.getAdapter().getCount();
        // x is the first dot's centre, since the centres span (count - 1) gaps: width 300px, 5
        // pages and a 36px gap give x = (300 - 144) / 2 = 78, with dots from 78 to 222.
        float x = (getWidth() - (count - 1) * gap) / 2F;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == pager.getCurrentItem()
                    ? R.color.theme_accent_color : R.color.dividing_line));
            canvas.drawCircle(x + i * gap, getHeight() / 2F, 3F * density, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws only once a page is selected, so the highlight does not follow a swipe while it
        // is in progress.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
