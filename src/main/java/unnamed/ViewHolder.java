package unnamed;

import android.view.View;
import android.widget.TextView;

/** The views of a drawer row, kept as the row's tag: the title with its icon, and the badge's view. */
public final class ViewHolder {
    /**
     * Both fields start null and are set by whoever builds the row.
     */
    public TextView title;
    public View background;
}
