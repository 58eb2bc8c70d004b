package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen that draws under a translucent status bar: a view of the
 * bar's height at the top of the window, shown while enabled.
 */
public final class StatusBarTint {
    /** Whether the window is translucent under the status bar, so there is something to tint. */
    public final boolean available;
    public final View tintView;

    public StatusBarTint(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, hence the version check.
        available = DeviceUtil.isKitKatOrAbove() && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        tintView = new View(activity);
        // Status bar height, placed at the top of the decor view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.getStatusBarHeight(activity), Gravity.TOP);
        // The view is added even when unavailable, but setEnabled keeps it hidden then.
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, params);
    }

    public void setEnabled(boolean enabled) {
        tintView.setVisibility(available && enabled ? View.VISIBLE : View.GONE);
    }
}
