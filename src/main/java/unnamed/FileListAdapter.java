package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of file items with icon, name and path, for the dialogs that list files. */
public final class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<FileItem> items;

    public FileListAdapter(LayoutInflater inflater) {
        this(inflater, new ArrayList<FileItem>());
    }

    public FileListAdapter(LayoutInflater inflater, ArrayList<FileItem> items) {
        this.inflater = inflater;
        this.items = items;
    }

    public void setItems(ArrayList<FileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
}
