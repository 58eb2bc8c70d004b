/*
 * A full-width, wrap-height popup. Its initView overrides the base defaults so it has no
 * background, takes no focus and ignores outside touches. One listener serves both action views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class ActionPopupWindow extends BasePopupWindow {

    public ActionPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2130968881;
    }

    @Override
    protected void initView() {
        setBackgroundDrawable(null);
        setFocusable(false);
        setOutsideTouchable(false);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(2131361845);
    }

    /**
     * A null listener is ignored, so any listeners set earlier stay in place.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        if (listener != null) {
            findView(2131625016).setOnClickListener(listener);
            findView(2131625017).setOnClickListener(listener);
        }
    }

}
