/*
 * Shows the properties of one or more files in a list of rows that cannot be clicked. A single
 * item gets its name, location and modified time, several items get an optional parent location,
 * and both cases get size and count rows. Those two rows start at "0" and are filled in later. A
 * background thread posts a long[] under message 1, and handleMessage rewrites the two shared
 * entries and refreshes the adapter. An empty collection closes the dialog at once.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.utils.DiskScanner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public final class FilePropertiesDialog extends Dialog
        implements View.OnClickListener, CallbackHandler.HandlerCallback {
    private final InfoAdapter adapter;
    private final Collection<FileItem> files;
    private CallbackHandler handler = new CallbackHandler(this);
    /**
     * When several items are shown, adds a row with the location of the first item's parent.
     */
    private final boolean showParent;

    /**
     * These objects are also in the adapter's list, so changing their value and calling
     * notifyDataSetChanged updates the visible rows.
     */
    private InfoEntry countItem;
    private InfoEntry sizeItem;

    public FilePropertiesDialog(Context context, Collection<FileItem> files, boolean showParent) {
        super(context, R.style.StyledDialog);
        this.files = files;
        adapter = new InfoAdapter((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.showParent = showParent;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fp_dialog);

        TextView mTitleView = (TextView) findViewById(R.id.title);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        findViewById(R.id.cfs_text).setOnClickListener(this);

        int size = files.size();
        // With nothing to describe, the dialog closes right away and no scan starts.
        if (size == 0) {
            dismiss();
        } else {
            ArrayList<InfoEntry> items = new ArrayList<>();
            // The first item from the collection's iterator; with several items only its parent is
            // used.
            final FileItem item = files.iterator().next();
            sizeItem = new InfoEntry(R.string.fp_size, "0");
            countItem = new InfoEntry(R.string.cfs_info, "0");
            if (size == 1) {
                mTitleView.setText(item.isDirectory() ? R.string.fp_single_folder : R.string.fp_single_file);

                items.add(new InfoEntry(R.string.fp_name, item.getName()));
                items.add(new InfoEntry(R.string.fp_location, item.getParent().getPath()));
                items.add(new InfoEntry(R.string.fp_modify_time, DateFormat.getDateTimeInstance().
                        format(new Date(item.getLastModified()))));
                items.add(sizeItem);
                items.add(countItem);

                // Scanning runs off the main thread, and the result comes back through the handler
                // as message 1.
                new Thread() {
                    @Override
                    public void run() {
                        if (item.isDirectory()) {
                            // DiskScanner counts the folder's contents, and handleMessage reads
                            // the array in the same index order as the file case below.
                            long[] result = new DiskScanner().getContains(item.getPath());
                            handler.sendMessage(handler.obtainMessage(1, result));
                        } else {
                            // {folders, files, total size}
                            long[] result = {0, 1, item.getSize()};
                            handler.sendMessage(handler.obtainMessage(1, result));
                        }
                    }
                }.start();
            } else {
                mTitleView.setText(R.string.fp_multiple);
                if (showParent) {
                    items.add(new InfoEntry(R.string.fp_location, item.getParent().getPath()));
                }
                // Replaces the entry made above, so only this newer object is in the list and
                // updated later.
                sizeItem = new InfoEntry(R.string.fp_size, "0");
                items.add(sizeItem);
                items.add(countItem);
                new Thread() {
                    @Override
                    public void run() {
                        // All selected items are scanned together into one totals array.
                        long[] result = new DiskScanner().getContains(files);
                        handler.sendMessage(handler.obtainMessage(1, result));
                    }
                }.start();
            }
            adapter.items = items;
            adapter.notifyDataSetChanged();

            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = TheApplication.screenWidth - getContext().getResources().
                    getDimensionPixelSize(R.dimen.dialog_margin) * 2;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.release();
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    @Override
    public final void handleMessage(Message msg) {
        // A result that arrives after the dialog is no longer showing is dropped.
        if (isShowing()) {
            switch (msg.what) {
                case 1:
                    long[] result = (long[]) msg.obj;
                    sizeItem.value = DeviceUtil.formatSize(result[2]);
                    StringBuilder builder = new StringBuilder();
                    Resources resources = getContext().getResources();
                    builder.append(result[1]).append(" ").
                            append(resources.getString(R.string.cfs_file));
                    builder.append(", ").append(result[0]).append(" ").
                            append(resources.getString(R.string.cfs_folder));
                    countItem.value = builder.toString();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    final class InfoAdapter extends BaseAdapter {
        /**
         * Replaced as a whole in onCreate, and getView reads rows from it by position.
         */
        ArrayList<InfoEntry> items = new ArrayList<>();
        private LayoutInflater inflater;

        InfoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final boolean isEnabled(int position) {
            // Every row is informational, so none can be clicked.
            return false;
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is passed in, and the ViewHolder tag saves
            // repeated view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fp_item, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            InfoEntry item = items.get(position);
            holder.title.setText(item.labelId);
            holder.detail.setText(item.value);

            return convertView;
        }
    }

    static final class InfoEntry {
        /**
         * String resource for the row's label, while value holds the text and may change after the
         * row is shown.
         */
        public int labelId;
        public String value;

        InfoEntry(int labelId, String value) {
            this.labelId = labelId;
            this.value = value;
        }
    }

    final class ViewHolder {
        public TextView detail;
        public TextView title;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.fp_label);
            detail = (TextView) v.findViewById(R.id.fp_detail);
        }
    }
}
