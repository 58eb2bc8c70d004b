/*
 * A row of the pick lists. Once inflation ends it finds its icon, title, content and check box
 * views, and exposes them through getters for an adapter to fill. setPosition records whether the
 * row is the last child of its group, and onDraw draws a divider under every other row.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * A row of the pick lists (layout_007d): an icon, a title over a content line, a check box; a
 * divider is drawn under each row but the last of its group.
 */
public class PickResourceItemView extends LinearLayout {
    private final Paint divider = new Paint();
    private ImageView leftIcon;
    private TextView title;
    private TextView content;
    private PaddingCheckBox rightAction;
    private boolean lastInGroup;

    public PickResourceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this is turned off, and the divider would never appear.
        setWillNotDraw(false);
        divider.setColor(getResources().getColor(R.color.dividing_line));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.text);
        // Cast to PaddingCheckBox, so the inflated layout must use that class for R.id.checkbox.
        rightAction = (PaddingCheckBox) findViewById(R.id.checkbox);
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public TextView getTitleTV() {
        return title;
    }

    public TextView getContentTV() {
        return content;
    }

    public PaddingCheckBox getRightActionCB() {
        return rightAction;
    }

    public void setPosition(int childPosition, int childCount, int groupPosition, int groupCount) {
        // For example, child 2 of a 3-child group is the last, so it gets no divider; child 0 or 1
        // does.
        lastInGroup = childPosition == childCount - 1;
        // Redraws because a recycled row may change between last and not last.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!lastInGroup) {
            // A 1-pixel strip along the bottom edge, starting at the left padding and running to
            // the full width.
            canvas.drawRect(getPaddingLeft(), getHeight() - 1, getWidth(), getHeight(), divider);
        }
    }
}
