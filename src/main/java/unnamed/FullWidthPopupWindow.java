/*
 * A full-width, wrap-height popup that, like the action popup, drops the base background, focus
 * and outside-touch defaults. Its panel view is looked up once and kept in footerView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class FullWidthPopupWindow extends BasePopupWindow {

    public View footerView;

    public FullWidthPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2130968710;
    }

    @Override
    protected void initView() {
        setAnimationStyle(2131361845);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setFocusable(false);
        setOutsideTouchable(false);
        footerView = findView(R.id.panel);
    }

}
