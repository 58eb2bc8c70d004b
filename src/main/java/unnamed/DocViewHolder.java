package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * The views of a document row: its icon (showing iconRes until a thumbnail comes), name, size and
 * dividers.
 */
public final class DocViewHolder {
    public final CheckBox checkBox;
    public final ImageView icon;
    private final TextView name;
    private final TextView detail;
    private final View topDivider;
    private final View footerDivider;
    private final View endCapTop;
    private final View endCapBottom;

    public DocViewHolder(View view, int iconRes) {
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        icon = (ImageView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.title);
        detail = (TextView) view.findViewById(R.id.detail);
        topDivider = view.findViewById(R.id.top_divider);
        footerDivider = view.findViewById(R.id.footer_divider);
        endCapTop = view.findViewById(R.id.end_cap_top);
        endCapBottom = view.findViewById(R.id.end_cap_bottom);
        icon.setImageResource(iconRes);
    }

    public void bindText(String path, String detail) {
        // Only the last path segment is shown as the name.
        name.setText(new File(path).getName());
        this.detail.setText(detail);
    }

    /**
     * The first row of a group shows the top divider; its last row ends the group, with a gap below
     * unless the group is the last.
     */
    public void bindPosition(boolean first, boolean last, boolean lastGroup) {
        // A one-row group that is not the last shows the top divider and both end caps, but no
        // footer divider.
        topDivider.setVisibility(first ? View.VISIBLE : View.GONE);
        footerDivider.setVisibility(last ? View.GONE : View.VISIBLE);
        endCapTop.setVisibility(last ? View.VISIBLE : View.GONE);
        // The last row of the last group gets no gap below it.
        endCapBottom.setVisibility(last && !lastGroup ? View.VISIBLE : View.GONE);
    }
}
