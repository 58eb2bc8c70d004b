/*
 * Shows one list of file items in two kinds of list views: a RecyclerView through Holder and
 * onBindViewHolder, and a ListView through getView, with items shared by both. The selection lives
 * in selectedItems. toggleItem changes it and hands a copy to selectionListener, and binding shows
 * the check boxes only while something is selected. Each bound row carries its position as its
 * tag, so RowListener can send taps and long presses to the item listeners. setItems tells both
 * the RecyclerView observers and the ListView observers, while removeItem and toggleItem tell only
 * the RecyclerView side.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of file items with icon, name and path: for the dialogs that list files (a ListView), and
 * for the storage browser's folder list (a RecyclerView, in rows or a grid), whose selection goes
 * to the explorer.
 */
public final class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> implements ListAdapter {
    public interface ItemClickListener {
        void openItem(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    /** The screen that holds the selection the list makes (the explorer). */
    public interface SelectionListener {
        /** The selected items, or null for none. */
        void setSelectedNodes(List<FileItem> files);

        /** Whether a selection is still being made there; a list drops its own once it is not. */
        boolean isMultiSelecting();
    }

    /** The grid's span lookup, with a row of its own for a position past the items. */
    public static final class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * The grid's own lookup, used for every position that holds an item.
         */
        private final GridLayoutManager.SpanSizeLookup lookup;
        private final FileListAdapter adapter;
        private final int spanCount;

        public SpanLookup(GridLayoutManager.SpanSizeLookup lookup, FileListAdapter adapter, int spanCount) {
            this.lookup = lookup;
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // A position past the items fills the whole row. For example, with spanCount 3 and 10
            // items, position 10 gets span 3, and position 4 gets whatever the wrapped lookup
            // says.
            return position < adapter.items.size() ? lookup.getSpanSize(position) : spanCount;
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        /**
         * Can be null when the inflated layout has no info view; onBindViewHolder checks for that.
         */
        final TextView info;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.file_row_icon);
            name = (TextView) itemView.findViewById(R.id.file_row_name);
            info = (TextView) itemView.findViewById(R.id.file_row_info);
            check = (CheckBox) itemView.findViewById(R.id.file_row_check);
        }
    }

    private final LayoutInflater inflater;
    /**
     * Chooses the row layout (true) or the grid cell layout (false); both inflater constructors
     * set it to true.
     */
    private final boolean listMode;
    /**
     * The ListView's observers, kept apart from the RecyclerView's own; only setItems notifies
     * them.
     */
    private final DataSetObservable observers = new DataSetObservable();
    /**
     * Replaced by a copy in setItems; the inflater constructors keep the given list itself.
     */
    public ArrayList<FileItem> items;
    /**
     * Holds each item at most once, because toggleItem removes an item before it may add it again.
     */
    public final ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    /** Told of each change of the selection (the fragment clears it when it goes). */
    public SelectionListener selectionListener;
    /** Passes a tap (click) or a press (long click) on a row on to the item listeners. */
    public RowListener actionListener;
    public int spanCount = 1;
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public FileListAdapter(LayoutInflater inflater) {
        this(inflater, new ArrayList<FileItem>());
    }

    /**
     * Leaves selectionListener and actionListener null, so the rows bound here get no click
     * handlers of their own.
     */
    public FileListAdapter(LayoutInflater inflater, ArrayList<FileItem> items) {
        this.inflater = inflater;
        this.items = items;
        listMode = true;
    }

    public FileListAdapter(Context context, SelectionListener host, boolean listMode) {
        inflater = LayoutInflater.from(context);
        this.listMode = listMode;
        items = new ArrayList<FileItem>();
        selectionListener = host;
        actionListener = new RowListener();
    }

    public void setItems(List<FileItem> items) {
        // Copying the list means later changes to the caller's list do not show up in the adapter
        // until setItems is called again.
        this.items = new ArrayList<FileItem>(items);
        notifyDataSetChanged();
        observers.notifyChanged();
    }

    public void removeItem(FileItem item) {
        // Refreshes only when the item was actually in the list.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /** Selects or drops one listed item; the selection's holder hears the whole selection. */
    public void toggleItem(FileItem item, boolean selected, int position) {
        // Removing first keeps the list free of duplicates: selecting an item that is already
        // selected still leaves a single entry.
        selectedItems.remove(item);
        if (selected) {
            selectedItems.add(item);
        }
        if (selectionListener != null) {
            // The holder gets a copy, so later toggles do not change what it holds; an empty
            // selection is reported as null.
            selectionListener.setSelectedNodes(selectedItems.isEmpty() ? null : new ArrayList<FileItem>(selectedItems));
        }
        notifyDataSetChanged();
    }

    @Override
    public FileItem getItem(int position) {
        // A position outside 0..size-1 gives null rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(listMode ? R.layout.explorer_file_row : R.layout.explorer_file_cell,
                parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Once the host is no longer multi-selecting, the adapter drops its own selection so the
        // check boxes disappear. The host is not told about this clear.
        if (selectionListener != null && !selectionListener.isMultiSelecting()) {
            selectedItems.clear();
        }
        FileItem item = items.get(position);
        holder.icon.setImageResource(item.isDirectory() ? R.drawable.item_ic_folder : R.drawable.file_icon_unknown);
        holder.name.setText(item.getName());
        if (holder.info != null) {
            holder.info.setText(item.isDirectory() ? "" : DeviceUtil.formatSize(item.getSize()));
        }
        // As long as one item is selected, every row shows its check box.
        holder.check.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        holder.check.setChecked(selectedItems.contains(item));
        // RowListener casts this tag back to Integer, so it must always be the row's position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(actionListener);
        holder.itemView.setOnLongClickListener(actionListener);
    }

    final class RowListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.openItem((Integer) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick((Integer) v.getTag());
            }
            // Returning true consumes the long press, even when no listener is set.
            return true;
        }
    }

    // The dialogs' ListView

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row; getViewTypeCount returns 1, so any recycled view has this same
        // layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
        }
        FileItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.item_file_icon)).setImageResource(
                item.isDirectory() ? R.drawable.item_ic_folder : R.drawable.file_icon_unknown);
        ((TextView) convertView.findViewById(R.id.item_result_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_result_path)).setText(item.getPath());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getItemId), so they change whenever the list changes.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }
}
