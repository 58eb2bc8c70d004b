package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a file row (downloads list) or a song row (music list); a view that the row's
 * layout lacks stays null. name and title are the row's one title view.
 */
public final class FileViewHolder {
    /**
     * name and title are the same object, so setting one changes the other.
     */
    public final TextView name;
    public final TextView title;
    public final TextView info;
    public final TextView artist;
    public final ImageView icon;
    public final CheckBox checkBox;
    public final View topDivider;
    public final View footerDivider;
    public final View endCapTop;
    public final View endCapBottom;
    public final View divider;
    public final View more;
    public final View bottomBar;
    public final View bottomDivider;

    public FileViewHolder(View view) {
        // findViewById gives null where the layout lacks an id; callers must test each view before
        // use.
        name = title = (TextView) view.findViewById(R.id.title);
        info = (TextView) view.findViewById(R.id.detail);
        artist = (TextView) view.findViewById(R.id.artist);
        icon = (ImageView) view.findViewById(R.id.icon);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        topDivider = view.findViewById(R.id.top_divider);
        footerDivider = view.findViewById(R.id.footer_divider);
        endCapTop = view.findViewById(R.id.end_cap_top);
        endCapBottom = view.findViewById(R.id.end_cap_bottom);
        divider = view.findViewById(R.id.divider);
        more = view.findViewById(R.id.more);
        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomDivider = view.findViewById(R.id.bottom_divider);
    }
}
