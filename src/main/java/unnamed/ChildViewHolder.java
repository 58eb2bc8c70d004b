package unnamed;

import com.belvoto.transfer.widget.PickResourceItemView;

/** The row view of a pick list's child row. */
public final class ChildViewHolder {
    public final PickResourceItemView itemView;

    public ChildViewHolder(PickResourceItemView itemView) {
        // The holder keeps the same row view for its whole life.
        this.itemView = itemView;
    }
}
