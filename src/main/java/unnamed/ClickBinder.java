/*
 * Attaches click handlers to an ad view and all its descendants, and removes them again. A single
 * view gets a SingleClickListener, while a list of views shares one ListClickListener, and both
 * forward the clicked view to the given ViewClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 广告绑定点击事件
public final class ClickBinder {
    private final Context appContext;

    public ClickBinder(Context context) {
        Checks.checkNotNull(context);
        // Only the application context is kept, so an Activity passed in is not retained by this
        // object.
        this.appContext = context.getApplicationContext();
    }

    public final void setClickListener(View view, ViewClickListener clickHandler) {
        // Nothing is attached unless both the view and the handler pass validation.
        if (Checks.validator.isValid(view, "Cannot set click listener on a null view") && Checks.validator.isValid(clickHandler, "Cannot set click listener with a null ClickInterface")) {
            applyClickListener(view, new SingleClickListener(clickHandler));
        }
    }

    public final void setClickListeners(List<View> list, ViewClickListener clickHandler) {
        if (Checks.validator.isValid(list, "Cannot set click listener on a null view") && Checks.validator.isValid(clickHandler, "Cannot set click listener with a null ClickInterface")) {
            ListClickListener listClickListener = new ListClickListener(clickHandler);
            // An empty list attaches nothing, and every view in the list shares one listener
            // instance.
            if (list.size() > 0) {
                for (View view : list) {
                    applyClickListener(view, listClickListener);
                }
            }
        }
    }

    /**
     * 清除view及其子view的点击监听
     */
    public final void clearClickListener(View view) {
        // Recurses depth first and also marks each view non-clickable; applyClickListener does not
        // undo that explicitly, but Android's setOnClickListener makes a view clickable again when
        // a listener is set.
        int i = 0;
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                while (true) {
                    int index = i;
                    if (index < group.getChildCount()) {
                        clearClickListener(group.getChildAt(index));
                        i = index + 1;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    private void applyClickListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyClickListener(viewGroup.getChildAt(i), onClickListener);
            }
        }
    }
}
