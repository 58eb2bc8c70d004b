/*
 * Base for the popups. The constructor inflates the subclass layout and makes it the content view.
 * It then applies a transparent background and the touchable, focusable and outside-touchable
 * defaults. Last, it calls initView, so subclasses can override any of those defaults. Every show
 * call is dropped unless the context is an Activity that is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    public Context context;
    private View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the root's own layout params are not applied.
        // The popup's size comes from setWidth and setHeight instead.
        contentView = inflater.inflate(getLayoutId(), null, false);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(
                this.context.getResources().getColor(android.R.color.transparent)));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // initView runs inside this constructor, before a subclass's field initializers and
        // constructor body. Any subclass field assigned elsewhere is still unset while initView
        // runs.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Looks only inside this popup's inflated layout; an id that is absent from it gives null.
     */
    protected final View findView(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // This is the same Activity-alive test as isActivityAlive, written inline.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        if (isActivityAlive()) {
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (isActivityAlive()) {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (isActivityAlive()) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    private boolean isActivityAlive() {
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    @Override
    public void dismiss() {
        // Dismiss is skipped only when the popup is not showing; a finishing activity still
        // closes its popup.
        if (isShowing()) {
            super.dismiss();
        }
    }

}
