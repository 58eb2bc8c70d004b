/*
 * RecyclerView has no empty view of its own, so this frame places an EmptyView over it. onMeasure
 * shows or hides that view based on the adapter kept by setAdapter. An adapter set directly on
 * getInternalListView is not seen here; the stored field stays null and the empty view stays
 * visible.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A RecyclerView with the EmptyView that shows over it while its adapter has no items. */
public class EmptyRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final EmptyView emptyView;
    /**
     * Must be the adapter the RecyclerView shows, because the empty check reads this field.
     */
    private RecyclerView.Adapter adapter;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        emptyView = new EmptyView(context);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last, so it is drawn above the list while visible.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.setOnScrollListener(listener);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyType(int type) {
        emptyView.setEmptyType(type);
    }

    public RecyclerView getInternalListView() {
        return recyclerView;
    }

    // A change of the adapter's items lays the list out again, which measures this view first.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null adapter counts as empty; the visibility is set before measuring so the frame
        // measures the right children.
        emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
