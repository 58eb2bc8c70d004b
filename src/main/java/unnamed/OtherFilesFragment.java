/*
 * Lists the files that DiskScanner.getOthers finds, grouped under AppGroup headers in an
 * expandable list. loadData cancels any scan still running and starts a new AsyncTask on the
 * thread pool. That task turns each group name from the scanner into an AppGroup, stamps every
 * file with type 16, and on the main thread sorts the groups with GroupComparator before handing
 * them to OthersAdapter. onCreate must run before onCreateView, because onCreateView sets the
 * adapter built there on the list. Child rows store their group and child positions as view tags,
 * which the long-press handler reads back.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawer's list page of the files outside the other categories (no image, audio, video,
 * document, archive or app), grouped by extension as the documents list groups its files; a tap
 * opens a file, a long press selects it. The explorer tells it apart by its copy bar and page stats.
 */
public final class OtherFilesFragment extends DelayedLoadFragment implements AdapterView.OnItemLongClickListener,
        ExpandableListView.OnChildClickListener {
    /**
     * Built in onCreate from the context's inflater and shared by the list view and the load
     * task's result.
     */
    OthersAdapter adapter;
    EmptyExpandableListView listView;
    /**
     * The scan in flight. loadData and s cancel it, and onPostExecute checks isCancelled, so a
     * cancelled scan never reaches the adapter.
     */
    private AsyncTask<Void, Void, HashMap<AppGroup, ArrayList<DocFile>>> loadTask;

    /**
     * Adds row binding to SelectableAdapter, whose groups list and getItem give the AppGroup
     * headers and the DocFile children.
     */
    final class OthersAdapter extends SelectableListFragment.SelectableAdapter<DocFile> {
        OthersAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_folder_list_group, parent, false);
                convertView.setTag(new GroupViewHolder(convertView));
            }
            AppGroup group = groups.get(groupPosition);
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            // The header shows the name and its child count; for example, a group named "log" with
            // three files reads "log(3)".
            holder.title.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            holder.checkBox.setChecked(group.checked);
            holder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            bindGroupCheckBox(holder.checkBox, group, groupPosition);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_folder_list_child, parent, false);
                // The holder is made only when a row is first inflated. Its icon resource uses
                // type 16, the same type loadData stamps on each file.
                DocViewHolder newHolder = new DocViewHolder(convertView, ResourceMapper.getIconResource(16));
                newHolder.checkBox.setClickable(true);
                convertView.setTag(newHolder);
            }
            // The positions are written on every bind, not just at inflation, because a recycled
            // row may now show another child. onItemLongClick relies on these tags.
            convertView.setTag(R.id.tag_group, Integer.valueOf(groupPosition));
            convertView.setTag(R.id.tag_child, Integer.valueOf(childPosition));
            DocFile file = getItem(groupPosition, childPosition);
            DocViewHolder holder = (DocViewHolder) convertView.getTag();
            holder.bindText(file.path, file.detail);
            holder.checkBox.setChecked(file.checked);
            ThumbnailLoader.load(file.path, holder.icon, context);
            // Tells the holder whether the row is the first in its group, the last in its group,
            // and whether it sits in the final group.
            holder.bindPosition(childPosition == 0, isLastChild, groupPosition == getGroupCount() - 1);
            bindChildCheckBox(holder.checkBox, file, groupPosition);
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new OthersAdapter((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void s() {
        // Runs the base behaviour first, then cancels and drops any running scan.
        super.s();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (loadTask != null) {
            // Any previous scan is cancelled so two results cannot race to the adapter; loadTask
            // is replaced just below.
            loadTask.cancel(true);
        }
        // No scan starts while the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadTask = new AsyncTask<Void, Void, HashMap<AppGroup, ArrayList<DocFile>>>() {
                @Override
                protected HashMap<AppGroup, ArrayList<DocFile>> doInBackground(Void... params) {
                    // getOthers fills this map, keyed by group name, with the files of each group.
                    HashMap<String, ArrayList<DocFile>> found = new HashMap<String, ArrayList<DocFile>>();
                    new DiskScanner().getOthers(found);
                    HashMap<AppGroup, ArrayList<DocFile>> children = new HashMap<AppGroup, ArrayList<DocFile>>();
                    for (Map.Entry<String, ArrayList<DocFile>> entry : found.entrySet()) {
                        AppGroup group = new AppGroup(entry.getKey());
                        group.items = entry.getValue();
                        // Every file gets type 16, matching the icon resource used in
                        // getChildView.
                        for (DocFile file : entry.getValue()) {
                            file.type = 16;
                        }
                        children.put(group, entry.getValue());
                    }
                    return children;
                }

                @Override
                protected void onPostExecute(HashMap<AppGroup, ArrayList<DocFile>> children) {
                    // A task cancelled after doInBackground finished still reaches onPostExecute,
                    // so its result is dropped here, as it is when the activity is finishing.
                    if (!isCancelled() && getActivity() != null && !getActivity().isFinishing()) {
                        ArrayList<AppGroup> groups = new ArrayList<AppGroup>(children.keySet());
                        Collections.sort(groups, new GroupComparator());
                        // With no groups at all, the list is switched to empty type 1 before the
                        // empty data is set.
                        if (groups.isEmpty()) {
                            listView.setEmptyType(1);
                        }
                        adapter.setData(groups, children);
                        listView.onDataLoaded();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        listView = (EmptyExpandableListView) view.findViewById(R.id.lv_app_list);
        listView.setNoContentTextRes(R.string.no_file_hint);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(2131296420);
        // If the delayed load has already run and found nothing, the empty type is applied again
        // for this new view.
        if (adDelayStarted && adapter.getGroupCount() == 0) {
            listView.setEmptyType(1);
        }
    }

    @Override
    public boolean supportsLongClick() {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DocFile file = adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap toggles the file. Otherwise the file opens only when storage
        // permission is granted, and a successful open marks the page to refresh.
        if (selectionMode) {
            adapter.toggleChild(file, groupPosition);
        } else if (PermissionChecker.isGranted() && ShareHelper.openFileByPath(context, file.path)) {
            markNeedsRefresh();
        }
        return true;
    }

    @Override
    protected void clearSelection() {
        // Clears the fragment's selection state and then the adapter's checked rows.
        super.clearSelection();
        adapter.clearSelection();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_group);
        // Only child rows carry tag_group, which getChildView sets, so a long press on a group
        // header is not consumed.
        if (tag == null) {
            return false;
        }
        int groupPosition = ((Integer) tag).intValue();
        adapter.toggleChild(adapter.getItem(groupPosition, ((Integer) view.getTag(R.id.tag_child)).intValue()),
                groupPosition);
        return true;
    }
}
