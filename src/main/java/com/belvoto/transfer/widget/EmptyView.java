package com.belvoto.transfer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * What a list shows in its place while it has no rows: "loading" (type 0) or the list's
 * no-content text (type 1), over a bottom container that a list may fill with a recommendation.
 */
public class EmptyView extends FrameLayout {
    /**
     * Filled and shown by the list that owns this view; it stays GONE until
     * setEnableBottomRecommend(true).
     */
    public final FrameLayout bottomRecommendContainer;
    final TextView textView;
    private int emptyType;
    /**
     * The no-content text until a list sets its own with setNoContentTextRes.
     */
    private int noContentTextRes = R.string.no_file_hint;

    public EmptyView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomRecommendContainer = new FrameLayout(context);
        bottomRecommendContainer.setVisibility(GONE);
        addView(bottomRecommendContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts in the loading state; any type other than 0 shows the no-content text.
        setEmptyType(0);
    }

    public void setEmptyType(int type) {
        emptyType = type;
        textView.setText(type == 0 ? R.string.list_loading : noContentTextRes);
    }

    public void setNoContentTextRes(int resId) {
        noContentTextRes = resId;
        // Reapplies the current type, so a new text shows at once when no-content is already
        // displayed, while a loading view keeps saying loading.
        setEmptyType(emptyType);
    }

    public void setEnableBottomRecommend(boolean enable) {
        bottomRecommendContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Once the bottom recommendation of an EmptyView has its height, lifts the empty text by that
     * height, so that the two don't overlap.
     */
    public static class RecommendHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final EmptyView emptyView;
        private final View recommend;

        public RecommendHeightListener(EmptyView emptyView, View recommend) {
            this.emptyView = emptyView;
            this.recommend = recommend;
        }

        @Override
        public void onGlobalLayout() {
            // Removed on the first layout, so the padding is set once; later height changes of the
            // recommendation don't move the text.
            recommend.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            emptyView.textView.setPadding(0, 0, 0, recommend.getHeight());
        }
    }
}
