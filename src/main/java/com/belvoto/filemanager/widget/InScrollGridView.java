package com.belvoto.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling view: it takes the full height of its rows, and isMeasuring tells its
 * adapter that a view is asked for to be measured only.
 */
public class InScrollGridView extends GridView {
    public boolean isMeasuring;

    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // True only for the span of this measure pass.
        isMeasuring = true;
        // Integer.MAX_VALUE >> 2 fits within a MeasureSpec's size bits, whose top two bits hold
        // the mode; AT_MOST with it lets the grid report the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        isMeasuring = false;
    }
}
