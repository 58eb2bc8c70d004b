// Stand-in for the Android support library class android.support.v4.view.ViewPager, with the
// members the app calls, written on the framework's FrameLayout and android.widget.Adapter:
// it shows one page at a time, page i being the adapter's getView(i, ...), and a horizontal swipe
// moves to the next or previous page; listeners hear the drag, the selected page and the state.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    private Adapter adapter;
    private int current;
    private final SparseArray<View> pages = new SparseArray<View>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            current = Math.max(0, Math.min(current, adapter.getCount() - 1));
            showPage();
        }
    };
    private float downX;
    private boolean dragging;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        pages.clear();
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored in this stub and the page changes at once; the support library's
     * ViewPager animates the move when it is true, and setCurrentItem(item) does so once the pager
     * has been laid out.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) {
            settle(item);
        }
    }

    // Shows the page and tells the listeners: scrolled to it, selected if it changed, idle.
    private void settle(int item) {
        boolean changed = item != current;
        current = item;
        showPage();
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
            listener.onPageScrolled(item, 0f, 0);
            if (changed) {
                listener.onPageSelected(item);
            }
            listener.onPageScrollStateChanged(0);
        }
    }

    private void showPage() {
        // Only the current page is a child here; the support library's ViewPager also keeps the
        // neighbouring pages attached, one on each side by default.
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View page = adapter.getView(current, pages.get(current), this);
        pages.put(current, page);
        page.setTranslationX(0);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                listener.onPageScrollStateChanged(1);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || getChildCount() == 0 || getWidth() == 0) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left shows the way to the next page, dragging right to the previous one.
                int target = dx < 0 ? current + 1 : current - 1;
                if (target >= 0 && target < adapter.getCount()) {
                    // Only the current page follows the finger in this stub, and the neighbour
                    // stays unseen until the release; in the support library the neighbouring page
                    // slides in beside it.
                    getChildAt(0).setTranslationX(dx);
                    float offset = Math.abs(dx) / getWidth();
                    float positionOffset = dx < 0 ? offset : 1 - offset;
                    for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                        listener.onPageScrolled(Math.min(current, target), positionOffset,
                                (int) (positionOffset * getWidth()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getChildAt(0).setTranslationX(0);
                int next = dx < 0 ? current + 1 : current - 1;
                // A page turns here only past a quarter of the width, with no fling speed taken
                // into account and no settling state reported; the support library's ViewPager
                // also turns on a fast fling and reports settling (2) before idle.
                boolean flip = Math.abs(dx) > getWidth() / 4f && event.getActionMasked() == MotionEvent.ACTION_UP;
                settle(flip && next >= 0 && next < adapter.getCount() ? next : current);
                return true;
            default:
                return true;
        }
    }
}
