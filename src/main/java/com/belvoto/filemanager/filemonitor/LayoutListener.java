package com.belvoto.filemanager.filemonitor;

import android.view.ViewTreeObserver;

/**
 * Once the latest-files screen's menu is laid out, keeps its bounds in the window, where the
 * screen's touches are checked against them, and stops listening.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final LatestFileActivity activity;

    LayoutListener(LatestFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the bounds come from the first layout only; later moves of the menu
        // are not picked up.
        activity.menuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.menuView.getGlobalVisibleRect(activity.menuBounds);
    }
}
