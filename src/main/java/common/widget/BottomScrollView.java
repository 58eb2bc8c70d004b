/*
 * Reports to its listener, on each scroll change, whether the bottom of its first child is in
 * view.
 */
package common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener, on each scroll, whether its end is reached. */
public class BottomScrollView extends ScrollView {
    private OnScrollToBottomListener listener;

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no child there is nothing to measure against, so the listener is not called.
        if (listener != null && getChildCount() > 0) {
            // t is the scroll offset: with a child bottom of 2000 and a height of 800, this
            // reports true from t = 1200 onward.
            listener.onScrollToBottom(t + getHeight() >= getChildAt(0).getBottom());
        }
    }
}
