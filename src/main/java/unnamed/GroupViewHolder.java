package unnamed;

import android.view.View;
import android.widget.TextView;

import com.belvoto.transfer.widget.PaddingCheckBox;

/** The views of a group row of the grouped lists: title, check box, the arrow of an open group, a hint. */
public class GroupViewHolder {
    public final TextView title;
    public final PaddingCheckBox checkBox;
    public final View arrow;
    public final View hintView;

    /**
     * Each view is looked up once here so recycled rows skip the search; a view missing from the
     * layout stays null.
     */
    public GroupViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.title);
        checkBox = (PaddingCheckBox) view.findViewById(R.id.checkbox);
        arrow = view.findViewById(R.id.arrow);
        hintView = view.findViewById(R.id.hint);
    }
}
