/*
 * Shows document files found by DiskScanner in an expandable list, with one group per key of the
 * map that DiskScanner fills. loadData cancels any running load and starts an AsyncTask on the
 * thread pool that builds an AppGroup per key, sets type 18 on every child, sorts the groups with
 * GroupComparator and returns them in a DocsLoadResult. onPostExecute gives them to the adapter
 * only if the task was not cancelled and the activity is still alive. Tapping a child toggles it
 * in selection mode and otherwise opens it, while a long press toggles it using position tags
 * written by getChildView; s() cancels the running load.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belvoto.transfer.ui.activity.TextReaderActivity;
import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DocsFragment extends DelayedLoadFragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    DocsAdapter adapter;
    EmptyExpandableListView listView;
    private AsyncTask<Context, Void, DocsLoadResult> loadTask;

    /**
     * Adapter over DocFile children: group rows show the name with the child count and a check
     * box, and child rows show path, detail, a thumbnail and a check box, all bound through the
     * superclass helpers.
     */
    final class DocsAdapter extends SelectableListFragment.SelectableAdapter<DocFile> {
        DocsAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE, so the arrow shows only while
            // the group is expanded.
            int arrowVisibility = 0;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_folder_list_group, parent, false);
                convertView.setTag(new GroupViewHolder(convertView));
            }
            AppGroup group = (AppGroup) this.groups.get(groupPosition);
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            // For a group named "Work" with 3 children, the title reads "Work(3)".
            holder.title.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            holder.checkBox.setChecked(group.checked);
            if (!isExpanded) {
                arrowVisibility = 8;
            }
            holder.arrow.setVisibility(arrowVisibility);
            bindGroupCheckBox(holder.checkBox, group, groupPosition);
            return convertView;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            boolean isLastGroup = true;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_folder_list_child, parent, false);
                DocViewHolder newHolder = new DocViewHolder(convertView, -1926101852);
                newHolder.checkBox.setClickable(true);
                convertView.setTag(newHolder);
            }
            // These position tags are set on every bind, including reused views, so
            // onItemLongClick can find the DocFile behind a pressed row.
            convertView.setTag(R.id.tag_group, Integer.valueOf(groupPosition));
            convertView.setTag(R.id.tag_child, Integer.valueOf(childPosition));
            DocFile doc = (DocFile) getItem(groupPosition, childPosition);
            DocViewHolder holder = (DocViewHolder) convertView.getTag();
            holder.bindText(doc.path, doc.detail);
            holder.checkBox.setChecked(doc.checked);
            ThumbnailLoader.load(doc.path, holder.icon, DocsFragment.this.context);
            boolean isFirstChild = childPosition == 0;
            // isLastGroup starts true and is cleared for every group but the final one, so with 4
            // groups only rows of group 3 pass true to bindPosition.
            if (groupPosition != getGroupCount() - 1) {
                isLastGroup = false;
            }
            holder.bindPosition(isFirstChild, isLastChild, isLastGroup);
            bindChildCheckBox(holder.checkBox, doc, groupPosition);
            return convertView;
        }
    }

    /**
     * Carries groups and their children from the background thread to onPostExecute; the byte
     * constructor only delegates to the private one.
     */
    static final class DocsLoadResult {
        ArrayList<AppGroup> groups;
        HashMap<AppGroup, ArrayList<DocFile>> childrenMap;

        DocsLoadResult(byte b) {
            this();
        }

        private DocsLoadResult() {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, before onCreateView binds it to the list; context was
        // set earlier in onAttach.
        this.adapter = new DocsAdapter((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public final void s() {
        super.s();
        // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so a load still
        // running when s() is called never touches the list.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public final void loadData() {
        super.loadData();
        // Only the newest load may publish its result: the previous task is cancelled before
        // loadTask is replaced.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        FragmentActivity host = getActivity();
        // With no host activity, or one that is finishing, no load starts and the list keeps its
        // current data.
        if (host != null && !host.isFinishing()) {
            this.loadTask = new AsyncTask<Context, Void, DocsLoadResult>() {
                @Override
                protected final DocsLoadResult doInBackground(Context... contexts) {
                    ArrayList<AppGroup> tmpGroups = new ArrayList();
                    HashMap<AppGroup, ArrayList<DocFile>> tmpChildrenMap = new HashMap();
                    HashMap<String, ArrayList<DocFile>> tmpVideos = new HashMap();
                    // getDocsCount fills tmpVideos with document lists whose keys become group
                    // names; an empty map yields no groups and the empty state below.
                    new DiskScanner().getDocsCount(tmpVideos);
                    if (tmpVideos.size() > 0) {
                        for (Map.Entry<String, ArrayList<DocFile>> entry : tmpVideos.entrySet()) {
                            String key = (String) entry.getKey();
                            ArrayList<DocFile> value = (ArrayList) entry.getValue();
                            AppGroup group = new AppGroup(key);
                            tmpGroups.add(group);
                            tmpChildrenMap.put(group, value);
                            // group.items and the childrenMap entry are the same list object, so a
                            // change made through one shows in the other.
                            group.items = value;
                            Iterator it = value.iterator();
                            while (it.hasNext()) {
                                ((DocFile) it.next()).type = 18;
                            }
                        }
                    }
                    // HashMap iteration order is undefined, so the groups are sorted here to give
                    // them a stable order.
                    Collections.sort(tmpGroups, new GroupComparator());
                    DocsLoadResult result = new DocsLoadResult();
                    result.groups = tmpGroups;
                    result.childrenMap = tmpChildrenMap;
                    return result;
                }

                @Override
                protected final void onPostExecute(DocsLoadResult result) {
                    // The result is dropped when the task was cancelled, the fragment has no
                    // activity, the activity is finishing or the result is null.
                    if (!isCancelled() && DocsFragment.this.getActivity() != null && !DocsFragment.this.getActivity().isFinishing() && result != null) {
                        ArrayList<AppGroup> groups = result.groups;
                        HashMap<AppGroup, ArrayList<DocFile>> childrenMap = result.childrenMap;
                        // The empty type is set only for a null or empty group list; setData and
                        // onDataLoaded still run with the empty result.
                        if (groups == null || groups.size() == 0) {
                            DocsFragment.this.listView.setEmptyType(1);
                        }
                        DocsFragment.this.adapter.setData(groups, childrenMap);
                        DocsFragment.this.listView.onDataLoaded();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[0]);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        this.listView = (EmptyExpandableListView) view.findViewById(R.id.lv_app_list);
        this.listView.setNoContentTextRes(R.string.no_file_hint);
        ExpandableListView expandView = this.listView.getListView();
        // The footer row never gets a tag_group tag, so a long press on it is not handled.
        expandView.addFooterView(inflater.inflate(R.layout.layout_footer_desktop_icon, expandView, false));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.explorer_category_docs);
        if (this.adDelayStarted && this.adapter.getGroupCount() == 0) {
            this.listView.setEmptyType(1);
        }
    }

    @Override
    public final boolean supportsLongClick() {
        return true;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DocFile doc = (DocFile) this.adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap only toggles the child's check state.
        if (this.selectionMode) {
            this.adapter.toggleChild(doc, groupPosition);
        } else if (PermissionChecker.isGranted()) {
            boolean opened = false;
            String path = doc.getFile().getAbsolutePath();
            // Small text files open in TextReaderActivity; anything else goes to
            // ShareHelper.openFileByPath, and a true result marks the explorer as needing a
            // refresh.
            if (ShareHelper.isSmallTextFile(path)) {
                opened = true;
                TextReaderActivity.open(getActivity(), path);
            }
            if (!opened && ShareHelper.openFileByPath(this.context, doc.getFile().getAbsolutePath())) {
                markNeedsRefresh();
            }
        }
        // Always returns true, so the list never applies its own child click handling.
        return true;
    }

    @Override
    protected final void clearSelection() {
        super.clearSelection();
        this.adapter.clearSelection();
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Group rows never get tag_group, so a long press on a group returns false and is left to
        // the list.
        Object tag = view.getTag(R.id.tag_group);
        boolean handled;
        if (tag == null) {
            handled = false;
        } else {
            int groupPosition = ((Integer) tag).intValue();
            DocFile doc = this.adapter.getItem(groupPosition, ((Integer) view.getTag(R.id.tag_child)).intValue());
            this.adapter.toggleChild(doc, groupPosition);
            handled = true;
        }
        return handled;
    }
}
