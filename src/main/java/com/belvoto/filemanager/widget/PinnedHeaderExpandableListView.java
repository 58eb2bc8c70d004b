/*
 * Measures a detached header view alongside the list, lays it out and draws it after the rows, so
 * it sits over them. After each layout and each scroll, updateHeader asks the adapter, which must
 * implement HeaderAdapter, to fill the header for the group of the first visible row, then places
 * it. Touches inside the header are consumed, and on release they collapse or expand that group
 * according to the adapter's click status.
 */
package com.belvoto.filemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the title of the group at the top pinned above its children,
 * pushed up by the next group's row; a tap on the pinned title collapses that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View header;
    private boolean headerVisible;
    /**
     * The group shown in the header; -1 until the first update.
     */
    private int headerGroup = -1;

    /** What the adapter does for the pinned title. */
    public interface HeaderAdapter {
        void configureHeader(View header, int groupPosition);

        /**
         * A result of 1 makes a header tap collapse the group; any other value expands it.
         */
        int getGroupClickStatus(int groupPosition);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling; another setOnScrollListener call would replace
        // this listener, and the header would then move only on layout.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        header = view;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            // Gives the header a measured size, which updateHeader reads when it places the
            // header.
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so the header covers them.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    /** Shows the first visible row's group title on top, moved up as the next group's row reaches it. */
    private void updateHeader() {
        long position = getExpandableListPosition(getFirstVisiblePosition());
        headerGroup = getPackedPositionGroup(position);
        // Hidden when no header is set, the adapter lacks HeaderAdapter, the list is empty or the
        // first row maps to no group.
        headerVisible = header != null && getExpandableListAdapter() instanceof HeaderAdapter
                && headerGroup >= 0 && getChildCount() > 0;
        if (!headerVisible) {
            return;
        }
        ((HeaderAdapter) getExpandableListAdapter()).configureHeader(header, headerGroup);
        int height = header.getMeasuredHeight();
        int y = 0;
        long next = getExpandableListPosition(getFirstVisiblePosition() + 1);
        // When the next row is a group row whose top lies above the header's bottom, the header is
        // pushed up by the overlap: a height of 60 and a next top of 40 give y = -20, so the
        // header ends at 40, where the next group begins.
        if (getPackedPositionType(next) == PACKED_POSITION_TYPE_GROUP && getChildCount() > 1
                && getChildAt(1).getTop() < height) {
            y = getChildAt(1).getTop() - height;
        }
        header.layout(0, y, header.getMeasuredWidth(), y + height);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event above the header's bottom is consumed, so the rows beneath it never get
        // touches there.
        if (headerVisible && ev.getY() < header.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                HeaderAdapter adapter = (HeaderAdapter) getExpandableListAdapter();
                if (adapter.getGroupClickStatus(headerGroup) == 1) {
                    collapseGroup(headerGroup);
                    // Selecting the collapsed group scrolls the list to its row.
                    setSelectedGroup(headerGroup);
                } else {
                    expandGroup(headerGroup);
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
