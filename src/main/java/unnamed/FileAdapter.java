/*
 * Flattens the groups into one row list on demand: setGroups swaps the groups and empties
 * displayItems, and the next getCount fills it with each group followed by its items. getItem,
 * getItemViewType, isEnabled and getView index displayItems directly, so they depend on getCount
 * having filled it first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent files page's rows: each group's heading (date and folder) and then its items. The
 * rows are built again from the groups whenever displayItems is empty.
 */
public final class FileAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    public List<FileGroup> groups = new ArrayList<FileGroup>();
    /** The rows shown: FileGroup headings and FileItem2 items. */
    public List<Object> displayItems = new ArrayList<Object>();

    public FileAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setGroups(List<FileGroup> groups) {
        this.groups = groups;
        // Emptying the list is what forces the rebuild; without it getCount would keep the old
        // groups' rows.
        displayItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, groups with 2 and 3 items give 7 rows, with headings at 0 and 3. With no
        // groups the list stays empty and this rebuild runs again on each call.
        if (displayItems.isEmpty()) {
            for (FileGroup group : groups) {
                displayItems.add(group);
                displayItems.addAll(group.items);
            }
        }
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a heading and 1 a file row, matching the two view types so a recycled view always
        // has the right layout.
        return displayItems.get(position) instanceof FileGroup ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only file rows respond to clicks; headings are not selectable.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = displayItems.get(position);
        if (row instanceof FileGroup) {
            if (convertView == null) {
                // The heading layout's root view is cast to a TextView directly.
                convertView = inflater.inflate(R.layout.explorer_group_row, parent, false);
            }
            FileGroup group = (FileGroup) row;
            ((TextView) convertView).setText(group.label + " · " + group.folderName);
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.explorer_file_row, parent, false);
        }
        FileItem2 item = (FileItem2) row;
        ((ImageView) convertView.findViewById(R.id.file_row_icon)).setImageResource(R.drawable.file_icon_unknown);
        ((TextView) convertView.findViewById(R.id.file_row_name)).setText(item.getFile().getName());
        ((TextView) convertView.findViewById(R.id.file_row_info)).setText(
                DeviceUtil.formatSize(item.getFile().length()));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.file_row_check);
        // Both visibility and state are set on each bind, since a recycled row keeps its previous
        // checkbox state.
        check.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        check.setChecked(item.checked);
        return convertView;
    }
}
