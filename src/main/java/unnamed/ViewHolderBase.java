/*
 * Looks up a row's four views once by id so an adapter can reuse them on recycled rows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.transfer.widget.PaddingCheckBox;

/** The views of an item row: icon, name, size and check box. */
public class ViewHolderBase {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView sizeView;
    public final PaddingCheckBox checkBox;

    public ViewHolderBase(View view) {
        // findViewById gives null for an id the layout lacks; each cast assumes the id names that
        // widget type.
        iconView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.name);
        sizeView = (TextView) view.findViewById(R.id.size);
        checkBox = (PaddingCheckBox) view.findViewById(R.id.checkbox);
    }
}
