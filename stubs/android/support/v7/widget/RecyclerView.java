// Stand-in for the Android support library class android.support.v7.widget.RecyclerView, written on
// the framework's ViewGroup: it creates and binds its adapter's view holders from the top down to
// the bottom of what is on screen, lays them out in rows of the layout manager's spans (one for
// LinearLayoutManager), scrolls them vertically by drag and fling, and tells its scroll listener.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layout;
    private OnScrollListener scrollListener;
    // holders.get(i) shows adapter position i; they are also the children, in the same order.
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int offset;        // pixels scrolled from the top of the content
    private int contentHeight; // height of the rows laid out so far
    private boolean complete;  // every position is laid out
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocity;
    private float lastY;
    private boolean dragging;
    private int flingY;

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (host != null) {
                host.dataChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;
        boolean stale;
        int left;
        int top;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    // Items are never animated here.
    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            // Each adapter has one host here, so setting it on a second RecyclerView stops the
            // first from hearing notifyDataSetChanged; the support library's adapter notifies
            // every RecyclerView it is attached to.
            adapter.host = this;
        }
        removeAllViews();
        holders.clear();
        offset = 0;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    void dataChanged() {
        for (ViewHolder holder : holders) {
            holder.stale = true;
        }
        requestLayout();
        invalidate();
    }

    // Creates, binds and measures the items from the top down to `bottom` pixels of content.
    private void fill(int width, int bottom) {
        int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
        int spans = count == 0 ? 1 : Math.max(1, layout.spanCount());
        int top = 0;
        int column = 0;
        int rowHeight = 0;
        int position = 0;
        for (; position < count; position++) {
            // A span size above the span count is cut down to it here; the support library's
            // GridLayoutManager throws IllegalArgumentException for an item that needs more spans
            // than it has.
            int span = Math.max(1, Math.min(spans, layout.spanSize(position)));
            if (column + span > spans) {
                top += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            if (column == 0 && top >= bottom) {
                break;
            }
            ViewHolder holder = holder(position);
            View view = holder.itemView;
            MarginLayoutParams params = margins(view);
            holder.left = width * column / spans;
            holder.top = top;
            int cellWidth = width * (column + span) / spans - holder.left;
            // Each item is measured exactly to its cell width less margins, whatever its
            // layout_width; the support library's layout managers honour layout_width, so a
            // wrap_content item there may be narrower than its cell.
            view.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - params.leftMargin - params.rightMargin),
                            MeasureSpec.EXACTLY),
                    params.height >= 0
                            ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            column += span;
        }
        contentHeight = top + rowHeight;
        complete = position >= count;
        while (holders.size() > position) {
            removeViewInLayout(holders.remove(holders.size() - 1).itemView);
        }
    }

    /**
     * Holders are kept one per position and never moved to another position, and items scrolled
     * above the view stay attached, so scrolling down creates and binds a holder for each position
     * passed; the support library's RecyclerView recycles off-screen views for new positions.
     */
    private ViewHolder holder(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = position < holders.size() ? holders.get(position) : null;
        if (holder == null || holder.viewType != type) {
            if (holder != null) {
                removeViewInLayout(holder.itemView);
            }
            holder = adapter.onCreateViewHolder(this, type);
            holder.viewType = type;
            holder.stale = true;
            if (position < holders.size()) {
                holders.set(position, holder);
            } else {
                holders.add(holder);
            }
            LayoutParams params = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, position,
                    params == null ? generateDefaultLayoutParams() : generateLayoutParams(params), true);
        }
        if (holder.stale) {
            holder.stale = false;
            adapter.onBindViewHolder(holder, position);
        }
        return holder;
    }

    private MarginLayoutParams margins(View view) {
        LayoutParams params = view.getLayoutParams();
        if (!(params instanceof MarginLayoutParams)) {
            params = params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
            view.setLayoutParams(params);
        }
        return (MarginLayoutParams) params;
    }

    private void place() {
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            MarginLayoutParams params = margins(view);
            int left = getPaddingLeft() + holder.left + params.leftMargin;
            int top = getPaddingTop() + holder.top + params.topMargin - offset;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    private int viewport() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // When the height is not exact, every item is created and bound to size the view, AT_MOST
        // included; the support library's auto-measure stops filling at the AT_MOST height.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            fill(width - getPaddingLeft() - getPaddingRight(), Integer.MAX_VALUE);
            int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fill(contentWidth(), offset + viewport());
        offset = Math.max(0, Math.min(offset, contentHeight - viewport()));
        place();
        if (scrollListener != null) {
            scrollListener.onScrolled(this, 0, 0);
        }
    }

    // Scrolls the content by dy pixels, as far as it goes; returns the pixels moved.
    private int scrollContent(int dy) {
        if (dy > 0) {
            fill(contentWidth(), offset + dy + viewport());
        }
        int target = Math.max(0, Math.min(offset + dy, contentHeight - viewport()));
        int moved = target - offset;
        if (moved != 0) {
            offset = target;
            place();
            invalidate();
            if (scrollListener != null) {
                scrollListener.onScrolled(this, 0, moved);
            }
        }
        return moved;
    }

    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int dy = scroller.getCurrY() - flingY;
                flingY = scroller.getCurrY();
                if (dy != 0 && scrollContent(dy) == 0) {
                    scroller.forceFinished(true);
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
            scroller.forceFinished(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop) {
            dragging = true;
            lastY = event.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    lastY = event.getY();
                    scrollContent(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000);
                flingY = 0;
                scroller.fling(0, 0, 0, (int) -velocity.getYVelocity(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                postOnAnimation(flinger);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocity.recycle();
                velocity = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
