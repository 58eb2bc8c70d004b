/*
 * A wrap-sized popup whose initView only sets its size, so it keeps the base transparent
 * background, focus and outside-touch dismissal. One click listener is shared by the positive and
 * negative views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class DialogPopupWindow extends BasePopupWindow {

    public DialogPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2130968883;
    }

    @Override
    protected void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null listener is ignored, and earlier listeners stay attached.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        if (listener != null) {
            findView(R.id.tv_positive).setOnClickListener(listener);
            findView(R.id.tv_negative).setOnClickListener(listener);
        }
    }

}
