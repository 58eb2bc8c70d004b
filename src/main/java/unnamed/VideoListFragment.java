/*
 * Lists device videos grouped by parent folder in an expandable list that supports selection.
 * loadData scans on the thread pool and puts items into folder buckets. It sorts each bucket
 * newest first and orders the groups by each folder's first appearance in the scan. onPostExecute
 * hands the result to the adapter only while the activity is alive. s() cancels a pending scan and
 * dismisses the recommendation dialog. A child click either toggles selection or opens the file,
 * possibly after a recommendation dialog capped by a preferences counter. A long click toggles
 * selection using tags that getChildView writes.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.EmptyExpandableListView;
import com.belvoto.transfer.widget.EmptyView;
import com.belvoto.transfer.widget.PaddingCheckBox;
import com.belvoto.transfer.widget.PickResourceItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class VideoListFragment extends DelayedLoadFragment implements
        AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    EmptyExpandableListView listView;
    ResourceAdapter adapter;

    private DisplayOptions imageOptions;
    private ImageLoader2 imageLoader;

    /**
     * Each loadData call overwrites this, so s() can cancel only the latest scan.
     */
    private AsyncTask<Void, Void, GroupData> loadTask;
    /**
     * At most one is held; a new click dismisses the previous dialog before creating another.
     */
    private RecommendDialog recommendDialog;
    EmptyView emptyView;

    /**
     * Result of one scan: the groups in display order, and each group's items keyed by the group
     * instance.
     */
    private static final class GroupData {
        ArrayList<AppGroup> groups = new ArrayList<>();
        HashMap<AppGroup, ArrayList<MediaItem>> childrenByGroup = new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new ResourceAdapter(inflater);

        // The thumbnail edge, used for both width and height: 36 dp is 108 px at density 3.
        int thumbSize = DeviceUtil.dpToPx(TheApplication.appContext, 36F);
        CacheConfig config = CacheConfig.build(
                new CacheConfig.Builder(context.getApplicationContext(), "video"));

        imageLoader = ImageLoader2.getInstance(context, config);

        imageOptions = new DisplayOptions();
        imageOptions.displayMode = 1;
        imageOptions.height = thumbSize;
        imageOptions.width = thumbSize;
        imageLoader.setPlaceholder(-1579237458);
        imageLoader.thumbnailCallback = new ThumbnailCallback(getResources());
    }

    @Override
    public final void s() {
        super.s();

        // cancel(true) may interrupt the scan thread, and a cancelled AsyncTask does not reach
        // onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Cleared so the next child click starts without a stale dialog.
        if (recommendDialog != null) {
            DialogManager.dismiss(recommendDialog);
            recommendDialog = null;
        }
    }

    @Override
    public final void loadData() {
        loadTask = new AsyncTask<Void, Void, GroupData>() {
            @Override
            protected GroupData doInBackground(Void... nothing) {
                ArrayList<MediaItem> all = MediaScanner.queryVideos(TheApplication.appContext);
                ArrayList<AppGroup> groups = new ArrayList<>();
                HashMap<AppGroup, ArrayList<MediaItem>> childrenByGroup = new HashMap<>();

                // With no videos, the empty list and map are returned as they are.
                if (all.size() > 0) {
                    ArrayList<String> resDirs = new ArrayList<>();
                    HashMap<String, ArrayList<MediaItem>> itemsByDir = new HashMap<>();

                    for (MediaItem item : all) {

                        String dir = item.parentDir;

                        // resDirs keeps each folder once, in the order first seen. For example, a
                        // scan of /a, /b, /a yields groups /a then /b.
                        if (!resDirs.contains(dir)) {
                            resDirs.add(dir);
                        }

                        // Buckets are created lazily. For an existing folder, put simply stores
                        // the same list again.
                        ArrayList<MediaItem> itemList = itemsByDir.get(dir);
                        if (itemList == null) {
                            itemList = new ArrayList<>();
                        }

                        itemList.add(item);
                        itemsByDir.put(dir, itemList);
                    }

                    HashMap<String, AppGroup> groupByDir = new HashMap<>();

                    // HashMap key order is arbitrary, so the groups are created here but ordered
                    // later from resDirs.
                    for (String dir : itemsByDir.keySet()) {
                        AppGroup group = new AppGroup(dir);
                        groupByDir.put(dir, group);

                        ArrayList<MediaItem> itemList = itemsByDir.get(dir);

                        // Descending order of the item date
                        Collections.sort(itemList, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem lhs, MediaItem rhs) {
                                // Compares the dates without subtraction. With dates 100 and 200,
                                // the item dated 200 sorts first.
                                return rhs.date == lhs.date ? 0 : rhs.date > lhs.date ? 1 : -1;
                            }
                        });

                        // group.items and the map entry point to the same sorted list.
                        group.items = itemList;
                        childrenByGroup.put(group, itemsByDir.get(dir));
                    }

                    // Every folder in resDirs is also a key of itemsByDir, so every lookup here
                    // finds a group.
                    for (String dir : resDirs) {
                        groups.add(groupByDir.get(dir));
                    }
                }

                GroupData groupData = new GroupData();
                groupData.groups = groups;
                groupData.childrenByGroup = childrenByGroup;
                return groupData;
            }

            @Override
            protected void onPostExecute(GroupData data) {
                // If the task was cancelled or the activity is gone or finishing, the result is
                // dropped without touching any views.
                if (isCancelled() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (data == null) {
                    return;
                }

                // The bottom recommendation is enabled only when the adapter had no groups before
                // and the new scan also found none.
                if (adapter.getGroupCount() == 0 && data.childrenByGroup.isEmpty()) {
                    emptyView.setEnableBottomRecommend(true);
                }

                adapter.setData(data.groups, data.childrenByGroup);
                listView.setEmptyType(1);
                listView.onDataLoaded();
            }
        };
        // Runs on the shared thread pool instead of the serial default, so it does not queue
        // behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Uses getActivity(), so this must run while the fragment is attached.
        View layout = inflater.inflate(2130968655, container, false);
        listView = (EmptyExpandableListView) layout.findViewById(R.id.listview);
        listView.setNoContentTextRes(2131296553);
        emptyView = listView.getEmptyView();
        Context appContext = getActivity().getApplicationContext();
        // The recommendation block is built only when VipManager reports enabled and the player
        // package is not installed.
        boolean bottomRecommend = VipManager.getInstance(appContext).isEnabled()
                && !CommonUtil.isPackageInstalled(appContext, "com.maxvideoplayer");
        if (bottomRecommend) {
            EmptyView empty = emptyView;
            // Old children are removed first, so creating the view again does not stack
            // recommendation views.
            empty.bottomRecommendContainer.removeAllViews();
            empty.bottomRecommendContainer.setVisibility(View.VISIBLE);
            View recommend = EmptyView.inflate(empty.getContext(), 2130968599, empty.bottomRecommendContainer);
            // Registered on the recommendation's view tree, so RecommendHeightListener runs once
            // layout has measured it.
            recommend.getViewTreeObserver().addOnGlobalLayoutListener(new EmptyView.RecommendHeightListener(empty, recommend));
            View content = recommend.findViewById(2131624447);
            ((ImageView) content.findViewById(2131624389)).setImageResource(-2022676354);
            ((TextView) content.findViewById(com.facebook.ads.R.id.title)).setText(2131296703);
            // The stats event is recorded on every click, but the market opens only while the
            // activity is alive.
            recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatsTracker.record(4131);
                    FragmentActivity a = getActivity();
                    if (a != null && !a.isFinishing()) {
                        CommonUtil.openMarket(getContext(), "com.maxvideoplayer");
                    }
                }
            });
        }
        ExpandableListView list = listView.getListView();
        // The footer takes its layout params from the list without being attached. It is then
        // added as a footer before the adapter is set.
        View footer = inflater.inflate(2130968745, list, false);
        list.addFooterView(footer);

        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);

        setTitleRes(2131296697);
        // adDelayStarted comes from the superclass. When it is set and no groups are loaded yet,
        // the empty view shows type 1 right away.
        if (adDelayStarted && adapter.getGroupCount() == 0) {
            emptyView.setEmptyType(1);
        }
        return layout;
    }

    @Override
    public final boolean supportsLongClick() {
        return false;
    }

    @Override
    protected final void clearSelection() {
        // The superclass state is cleared first, then the adapter's per-item checks.
        super.clearSelection();
        adapter.clearSelection();
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        FragmentActivity a = getActivity();
        // Returning false leaves the click unhandled when the activity is gone or finishing.
        if (a == null || a.isFinishing()) {
            return false;
        }

        final MediaItem item = (MediaItem) adapter.getChild(groupPosition, childPosition);
        // In selection mode a click only toggles the item; nothing opens.
        if (selectionMode) {
            adapter.toggleChild(item, groupPosition);
        } else {
            // Without the permission, the click is consumed and nothing happens.
            if (!PermissionChecker.isGranted()) {
                return true;
            }
            final File file = item.getFile();

            // The player recommendation is offered at most three times
            boolean showDialog = activity != null && VipManager.getInstance(context).isEnabled()
                    && !CommonUtil.isPackageInstalled(context, "com.maxvideoplayer")
                    && context.getSharedPreferences("recommend_vp", 0).getInt("d_s_c", 0) < 3;
            // When the dialog is chosen, the file opens only through the dialog's onAction, never
            // directly here.
            if (showDialog) {
                // A dialog left from an earlier click is dismissed before it is replaced.
                if (recommendDialog != null) {
                    DialogManager.dismiss(recommendDialog);
                }

                recommendDialog = new RecommendDialog(getActivity());
                recommendDialog.listener = new RecommendDialog.RecommendCallback() {
                    @Override
                    public void onAction() {
                        openFile(file);
                    }
                };

                // The counter grows only when DialogManager reports the dialog as shown. For
                // example, 2 becomes 3, and from then on the file opens directly.
                if (DialogManager.show(recommendDialog)) {
                    SharedPreferences preferences = context.getSharedPreferences("recommend_vp", 0);
                    int shownCount = preferences.getInt("d_s_c", 0);
                    preferences.edit().putInt("d_s_c", shownCount + 1).apply();
                }
            } else {
                openFile(file);
            }
        }
        return true;
    }

    private void openFile(File file) {
        // A successful open marks the fragment for refresh; a failed open changes nothing.
        if (ShareHelper.openFile(context, file)) {
            markNeedsRefresh();
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The group and child positions come from tags written in getChildView. Group rows and the
        // footer carry no such tag, so they return false.
        Object tag = view.getTag(R.id.id_list_view_holder_tag);
        if (tag == null) {
            return false;
        } else {
            final int group = (Integer) tag;
            final int child = (Integer) view.getTag(R.id.group_position_tag);
            MediaItem item = adapter.getItem(group, child);
            adapter.toggleChild(item, group);
            return true;
        }
    }

    /**
     * Renders folder headers and video rows over the groups inherited from SelectableAdapter.
     * Checkboxes are bound through the base class helpers.
     */
    final class ResourceAdapter extends SelectableListFragment.SelectableAdapter<MediaItem> {

        ResourceAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // Views are inflated once and then recycled; the holder is kept in the default tag.
            if (view == null) {
                view = inflater.inflate(2130968693, parent, false);
                view.setTag(new GroupViewHolder(view));
            }

            AppGroup group = groups.get(groupPosition);
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            holder.title.setText(group.name);
            holder.checkBox.setChecked(group.checked);

            holder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            bindGroupCheckBox(holder.checkBox, group, groupPosition);

            return view;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                                 ViewGroup parent) {
            if (view == null) {
                PickResourceItemView itemView = (PickResourceItemView) inflater.inflate(
                        2130968701, parent, false);

                // The icon view switches to wrap content, so it takes the size of the loaded image
                // that imageOptions requests.
                ViewGroup.LayoutParams params = itemView.getLeftIconIV().getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                itemView.setTag(new ChildViewHolder(itemView));
                itemView.getRightActionCB().setClickable(true);

                view = itemView;
            }

            // The tags are rewritten on every bind, new or recycled, so onItemLongClick always
            // reads the positions of the item shown now.
            view.setTag(R.id.id_list_view_holder_tag, Integer.valueOf(groupPosition));
            view.setTag(R.id.group_position_tag, Integer.valueOf(childPosition));

            final MediaItem item = getItem(groupPosition, childPosition);

            PickResourceItemView itemView = ((ChildViewHolder) view.getTag()).itemView;
            itemView.getTitleTV().setText(item.title);
            itemView.getContentTV().setText(item.summary);

            PaddingCheckBox checkBox = itemView.getRightActionCB();
            checkBox.setChecked(item.checked, false);
            bindChildCheckBox(checkBox, item, groupPosition);

            // Loads the thumbnail from thumbPath using the options set in onCreate. A recycled
            // view is handed to the loader again with the new path.
            imageLoader.display(item.thumbPath, imageOptions, itemView.getLeftIconIV());
            // Gives the row its child position and its group's child count, plus the group
            // position and the total group count.
            itemView.setPosition(childPosition, getChildrenCount(groupPosition), groupPosition,
                    getGroupCount());
            return view;
        }
    }
}
