package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The transfer home's FAB menu: a full-window popup whose rows sit at the given height; a row's
 * click goes to the activity's own click handling, a click beside them closes the menu.
 */
public final class FabMenuWindow extends PopupWindow implements View.OnClickListener {
    private final BaseActivity activity;

    public FabMenuWindow(BaseActivity activity, int y) {
        // The final true makes the popup focusable, so Back closes it.
        super(View.inflate(activity, R.layout.fab_menu, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        View content = getContentView();
        View menu = content.findViewById(R.id.menu);
        ((FrameLayout.LayoutParams) menu.getLayoutParams()).topMargin = Math.max(0, y);
        content.setOnClickListener(this);
        content.findViewById(R.id.pick_file).setOnClickListener(this);
        content.findViewById(R.id.settings).setOnClickListener(this);
        // The background dims the screen with black at alpha 0x66, about 40%.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A click on the dimmed area beside the rows only closes the menu.
        if (v != getContentView()) {
            activity.onClick(v);
        }
    }

    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
    }
}
