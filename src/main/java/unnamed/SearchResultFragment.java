/*
 * Runs a one-off file name search over the paths given in the arguments and lists the hits,
 * folders first. onCreate reads "query" and "paths" from the arguments, and onStart starts
 * scanThread the first time only. The thread sorts the hits and posts them to the UI thread, where
 * they are appended to results, the title gains the count, and the adapter is notified. Tapping a
 * folder opens it through openPath, while tapping a file hands its path to ShareHelper.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.EmptyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 查找结果
 */
public final class SearchResultFragment extends SelectableListFragment
        implements AdapterView.OnItemClickListener {
    private String query;
    /**
     * Makes the scan start only once; onStart runs on every return to the fragment, and a Thread
     * cannot be started twice.
     */
    private boolean scanStarted;
    private ArrayList<String> searchPaths;
    /**
     * Starts as the query and, after the scan, becomes the query followed by the result count.
     */
    private String title;
    /**
     * Read by the adapter on the UI thread; only the runnable posted by the scan appends to it.
     */
    private ArrayList<FileItem> results = new ArrayList<>();
    private SearchResultAdapter resultAdapter;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set before onCreate; query and paths are read once here.
        Bundle args = this.mArguments;
        query = args.getString("query");
        title = query;
        searchPaths = args.getStringArrayList("paths");
        // Kept for the adapter, which inflates result rows with it.
        inflater = getActivity().getLayoutInflater();
        resultAdapter = new SearchResultAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on each start, so a return to the fragment shows the title with the count once
        // the scan has finished.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (!scanStarted) {
            scanStarted = true;
            scanThread.start();
        }
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search_view, container, false);
        EmptyListView listView = (EmptyListView) view.findViewById(R.id.list_search);
        listView.setOnItemClickListener(this);
        listView.setAdapter(resultAdapter);
        listView.setEmptyType(0);

        ListView internalListView = listView.getInternalListView();
        // A divider in the dividing_line color, one dp high, goes between results.
        internalListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dividing_line)));
        internalListView.setDividerHeight(DeviceUtil.dpToPx(getActivity(), 1.0F));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map straight onto results, since the adapter serves results by the same
        // index.
        FileItem item = results.get(position);
        if (item.isDirectory()) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putBoolean("showSearch", false);
            // Folders are browsed through openPath; other items go to ShareHelper to be opened.
            openPath(item.getPath());
        } else {
            ShareHelper.openFileByPath(context, item.getPath());
        }
    }

    private class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_search_result, parent, false);
                view.setTag(new ResultViewHolder(view));
            }
            ResultViewHolder holder = (ResultViewHolder) view.getTag();
            FileItem item = results.get(position);
            holder.name.setText(item.getName());
            holder.path.setText(item.getPath());
            // Only two icons are used: a folder icon for directories and a generic unknown-file
            // icon for everything else.
            if (item.isDirectory()) {
                holder.icon.setImageResource(R.drawable.item_ic_folder);
            } else {
                holder.icon.setImageResource(R.drawable.file_icon_unknown);
            }
            return view;
        }
    }

    final class ResultViewHolder {
        public ImageView icon;
        public TextView name;
        TextView path;

        public ResultViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.item_file_icon);
            name = (TextView) root.findViewById(R.id.item_result_name);
            path = (TextView) root.findViewById(R.id.item_result_path);
        }
    }

    /**
     * Created with the fragment; it performs the search once and posts the outcome to the UI
     * thread.
     */
    private Thread scanThread = new Thread() {
        @Override
        public void run() {
            DiskScanner scanner = new DiskScanner();
            // The disk search runs here, off the UI thread.
            final ArrayList<FileItem> files = scanner.searchFilesInDir(query, searchPaths);

            // If the thread was interrupted or the fragment lost its activity or was detached
            // during the search, nothing is posted.
            if (isInterrupted() || getActivity() == null || !isAdded()) {
                return;
            }
            // Directories come before files, then names ignoring case, e.g. "docs" (folder),
            // "a.txt", "B.txt".
            Collections.sort(files, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem lhs, FileItem rhs) {
                    boolean leftDir = lhs.isDirectory();
                    boolean rightDir = rhs.isDirectory();
                    if (leftDir != rightDir) {
                        return leftDir ? -1 : 1;
                    }
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            // Results are appended on the UI thread, right before the adapter is notified.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may be gone or finishing by the time the
                    // runnable runs.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    results.addAll(files);
                    // For query "cat" with 3 hits the title becomes "cat(3 " followed by the
                    // result_num string and ")".
                    title = query + "(" + results.size() + " " + getString(R.string.result_num) + ")";
                    setTitle(title);
                    resultAdapter.notifyDataSetChanged();
                }
            });
        }
    };
}
