package com.belvoto.transfer.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the bottom recommendation of an EmptyView has its height, lifts the empty text by that
 * height, so that the two don't overlap.
 */
public class EmptyView$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final EmptyView emptyView;
    private final View recommend;

    public EmptyView$1(EmptyView emptyView, View recommend) {
        this.emptyView = emptyView;
        this.recommend = recommend;
    }

    @Override
    public void onGlobalLayout() {
        recommend.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        emptyView.textView.setPadding(0, 0, 0, recommend.getHeight());
    }
}
