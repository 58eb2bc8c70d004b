/*
 * Builds an expandable list of installed apps and lets the user check, open or launch them.
 * loadData starts LoadAppsTask on the thread pool. The task gathers non-system apps into a user
 * group and publishes that as a first result, then adds the scanned system apps as a second group;
 * both results reach showGroups, which hands them to AppListAdapter. The adapter gets its check
 * and count logic from SelectableAdapter, which keeps the fragment's selectedItems in step.
 * Outside selection mode a click opens or launches an item; inside it, clicks and long-clicks
 * toggle the item's check, using positions getChildView stores as view tags.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * listView only exists once onCreateView has run, so showGroups and the adapter callbacks that
 * reach it depend on the view being present.
 */
public final class AppListFragment extends DelayedLoadFragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
    private AppListAdapter adapter;
    /**
     * Kept so onDestroy can cancel the load; per AsyncTask rules a cancelled task gets onCancelled
     * instead of onPostExecute, so a finished scan is not shown after destruction.
     */
    private AsyncTask<Context, Void, ArrayList<ApkItem>> loadTask;
    private EmptyExpandableListView listView;
    /**
     * Runs the deferred scroll posted after a group expands; onDestroy releases it.
     */
    private CallbackHandler scrollHandler = new CallbackHandler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View contentView = inflater.inflate(2130968621, container, false);
        this.listView = (EmptyExpandableListView) contentView.findViewById(2131624067);
        // adapter is already set because onCreate runs before onCreateView in the fragment
        // lifecycle.
        this.listView.setAdapter(this.adapter);
        return contentView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.adapter = new AppListAdapter(inflater);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView.setOnChildClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.setTitleRes(2131296278);
        // On the first creation adapter is still empty and adDelayStarted is still false, because
        // onStart sets it later. It is true here only when the view is rebuilt after an earlier
        // start whose delayed load was not dropped; an adapter still without groups then gets
        // empty type 1, the same one showGroups sets for an empty result.
        if((this.adDelayStarted) && (this.adapter.getGroupCount() == 0)) {
            this.listView.setEmptyType(1);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(this.loadTask != null) {
            // true lets the worker thread be interrupted while it scans.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if(this.scrollHandler != null) {
            this.scrollHandler.release();
        }
    }

    @Override
    public final void loadData() {
        // The base loadData leaves selection mode and unchecks every selected item before the new
        // lists arrive.
        super.loadData();
        // THREAD_POOL_EXECUTOR runs the scan alongside other AsyncTasks instead of queuing it on
        // the serial default.
        this.loadTask = new LoadAppsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ApkItem item = this.adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap only toggles the check and never opens anything.
        if(this.selectionMode) {
            this.adapter.toggleChild(item, groupPosition);
        }
        else if(PermissionChecker.isGranted()) {
            // Position 0 is launched by package name and any other position is opened as a file.
            // Position 0 holds the user group unless no user app was found; then the system group
            // takes position 0 and its items are launched as well.
            if(groupPosition != 0) {
                if(ShareHelper.openFileByPath(this.context, item.getFilePath())) {
                    this.markNeedsRefresh();
                }
            }
            else {
                Intent launchIntent = DeviceUtil.getLaunchIntent(this.context, item.packageName);
                // A package without a launch intent gets no response to the tap.
                if(launchIntent != null) {
                    try {
                        // Any exception from starting the activity is swallowed, so the tap just
                        // does nothing.
                        this.startActivity(launchIntent);
                    }
                    catch(Exception e) {
                    }
                }
            }
        }

        // false reports the click as not consumed, so the list still runs its own default
        // handling.
        return false;
    }

    @Override
    public final boolean supportsLongClick() {
        // Long-click is refused whatever the selection, unlike the base rule that allows it with
        // exactly one selected item.
        return false;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// Only child rows carry these tags (set in getChildView); a group header has none, so
		// false hands its long-click back to the list.
		Object tag = view.getTag(2131623968);
		if(tag != null) {
			int groupPosition = (Integer) tag;
			int childPosition = (Integer) view.getTag(2131623967);
			ApkItem item = this.adapter.getItem(groupPosition, childPosition);
			this.adapter.toggleChild(item, groupPosition);
		}
		else {
			return false;
		}
		
		// true consumes the long-click so no ordinary click follows it.
		return true;
    }

    @Override
    protected final void clearSelection() {
        super.clearSelection();
        this.adapter.clearSelection();
        this.adapter.notifyDataSetChanged();
    }

    public final void showGroups(ArrayList<AppGroup> groups, HashMap<AppGroup, ArrayList<ApkItem>> groupedItems) {
        // setData still runs on empty input so rows from an earlier load are cleared.
        if(groups == null || groups.size() == 0) {
            this.listView.setEmptyType(1);
        }

        this.adapter.setData(groups, groupedItems);
        // Runs for the partial result and again for the final one, so the list returns to the
        // first group each time.
        this.listView.scrollToGroup(0);
    }

    /**
     * The lists are filled on the worker thread. onProgressUpdate shows copies taken when the user
     * group is ready, so the system scan does not change what the main thread reads; onPostExecute
     * shows the full set again, including the system group.
     */
    static final class LoadAppsTask extends AsyncTask {
        /**
         * The task holds the fragment strongly until it finishes or is cancelled.
         */
        private AppListFragment owner;
        ArrayList<AppGroup> groups;
        HashMap<AppGroup, ArrayList<ApkItem>> groupedItems;

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.loadInstalledApps();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Reads the task's own lists after doInBackground has returned, so both groups are
            // present.
            this.owner.showGroups(this.groups, this.groupedItems);
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            // The casts match the order of the two-element array built at the publishProgress
            // call.
            this.owner.showGroups((ArrayList<AppGroup>) values[0], (HashMap<AppGroup, ArrayList<ApkItem>>) values[1]);
        }

        LoadAppsTask(AppListFragment fragment) {
            super();
            this.groups = new ArrayList();
            this.groupedItems = new HashMap();
            this.owner = fragment;
        }

        private Void loadInstalledApps() {
            // A detached fragment has no activity; then nothing is added, and onPostExecute passes
            // empty lists, which shows the empty view.
            FragmentActivity activity = this.owner.getActivity();
            if(activity != null) {
                PackageManager pm = activity.getPackageManager();
                ArrayList userApps = new ArrayList();
                List<ApplicationInfo> installed = new ArrayList<>();
                try {
                    // If the query throws, installed stays empty, no user group is made and the
                    // system scan still runs.
                    installed = pm.getInstalledApplications(0);
                }
                catch(Exception e) {
                }

                // markChecked becomes 1 only when ScanState.state equals 14 and ScanState.packages
                // holds at least one name; only then are matching items pre-checked.
                int markChecked = 0;
                HashSet<String> checkedPackages = null;
                if(ScanState.state == 14) {
                    checkedPackages = ScanState.packages;
                    if(checkedPackages != null) {
                        if(checkedPackages.size() > 0) {
                            markChecked = 1;
                        }
                    }
                }

                // The state is reset before the loop, so the pre-check applies to one load only.
                ScanState.state = -1;
                for(ApplicationInfo info : installed) {
                    // system apps are skipped here
                    if((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        // An exception while building one item drops only that app from the list.
                        try {
                            ApkItem item = new ApkItem();
                            // path and sourcePath both get the APK location.
                            item.path = item.sourcePath = info.sourceDir;
                            item.packageName = info.packageName;
                            item.label = info.loadLabel(pm).toString();
                            item.mediaId = MediaIdUtil.idFor(info.packageName);
                            // File.length returns 0 for a file that cannot be read or does not
                            // exist.
                            item.setSize(new File(info.sourceDir).length());
                            userApps.add(item);
                            if(markChecked != 0) {
                                if(checkedPackages.contains(info.packageName)) {
                                    item.checked = true;
                                }
                            }
                        }
                        catch(Exception e) {
                        }
                    }
                }

                // Case-insensitive, so "alpha" sorts before "Beta".
                Collections.sort(userApps, new Comparator<ApkItem>() {
                    @Override
                    public final int compare(ApkItem lhs, ApkItem rhs) {
                        return lhs.label.compareToIgnoreCase(rhs.label);
                    }
                });
                int count = userApps.size();
                // The user group is only added when it has apps, which is why the system group can
                // end up at position 0.
                if(count > 0) {
                    AppGroup userGroup = new AppGroup(activity.getString(2131296278));
                    userGroup.items = userApps;
                    this.groups.add(userGroup);
                    this.groupedItems.put(userGroup, userApps);
                    StatsTracker.record(4203, count);
                }

                // Published even when the user list is empty, so the empty view can show before
                // the system scan ends.
                this.publishProgress(new Object[] {new ArrayList(this.groups), new HashMap(this.groupedItems)});
                ArrayList systemApps = SystemAppScanner.scan(pm);
                count = systemApps.size();
                if(count > 0) {
                    AppGroup systemGroup = new AppGroup(activity.getString(2131296723));
                    // This sort is case-sensitive: "Zeta" sorts before "alpha" because upper-case
                    // letters have lower code points.
                    Collections.sort(systemApps, new Comparator<ApkItem>() {
                        @Override
                        public final int compare(ApkItem lhs, ApkItem rhs) {
                            return lhs.label.compareTo(rhs.label);
                        }
                    });
                    // group.items and the map entry are the same list; SelectableAdapter reads
                    // group.items for its group sizes.
                    systemGroup.items = systemApps;
                    this.groups.add(systemGroup);
                    this.groupedItems.put(systemGroup, systemApps);
                    StatsTracker.record(4204, count);
                }
            }

            return null;
        }
    }

    /**
     * An inner class, so it reads the fragment's listView, selectionMode and scrollHandler
     * directly.
     */
    final class AppListAdapter extends SelectableAdapter<ApkItem> {
        private LayoutInflater layoutInflater;
        private ImageLoader2 imageLoader;

        AppListAdapter(LayoutInflater inflater) {
            // Passing false makes SelectableAdapter set singleGroupMode to true and skip
            // registering a select-all toggle listener.
            super(inflater, false);
            this.layoutInflater = inflater;
            this.imageLoader = ImageLoader2.getInstance(AppListFragment.this.activity);
            this.imageLoader.setPlaceholder(-1787279683);
        }

        @Override
        void onGroupOpened(int groupPosition) {
            super.onGroupOpened(groupPosition);
            // Called after a group checkbox click, so the list scrolls to the group just changed.
            AppListFragment.this.listView.scrollToGroup(groupPosition);
        }

        @Override
        void onGroupClosed(int groupPosition) {
            super.onGroupClosed(groupPosition);
            // Records one counter for position 0 and another for position 1; other positions
            // record nothing. SelectableAdapter calls this when a group becomes fully checked.
            if(groupPosition == 0) {
                StatsTracker.record(4207);
                return;
            }

            if(groupPosition != 1) {
                return;
            }

            StatsTracker.record(4208);
        }

        @Override
        public final void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            EmptyExpandableListView list = AppListFragment.this.listView;
            // only one group stays expanded at a time
            if(list.innerList != null) {
                // The count comes from the inner list's own adapter, so every group is collapsed
                // except the one just opened.
                int groupCount = list.innerList.getExpandableListAdapter().getGroupCount();
                for(int i = 0; i < groupCount; ++i) {
                    if(groupPosition != i) {
                        list.innerList.collapseGroup(i);
                    }
                }
            }

            if(AppListFragment.this.selectionMode) {
                // With two groups this also clears every check in the other group, keeping the
                // selection inside the open one.
                this.setGroupSelected(true, groupPosition);
            }

            // The scroll waits for the layout pass that follows the expansion. The listener
            // removes itself so it fires once, and isAdded is checked both before posting and when
            // the runnable runs, because the fragment can be detached in between.
            AppListFragment.this.listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    AppListFragment.this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(AppListFragment.this.isAdded()) {
                        AppListFragment.this.scrollHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if(AppListFragment.this.isAdded()) {
                                    EmptyExpandableListView list = AppListFragment.this.listView;
                                    if(list.innerList != null) {
                                        // Flat position 0 is the first group header.
                                        list.innerList.smoothScrollToPositionFromTop(0, 0);
                                    }
                                }
                            }
                        });
                    }
                }
            });
            if(groupPosition == 0) {
                StatsTracker.record(4205);
                return;
            }

            if(groupPosition != 1) {
                return;
            }

            StatsTracker.record(4206);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // The holder is created once per inflated row and fetched from the tag on every
                // later bind.
                convertView = this.layoutInflater.inflate(2130968620, parent, false);
                convertView.setTag(new AppViewHolder(convertView));
            }

            // Refreshed on every bind because a recycled row may now show a different child;
            // onItemLongClick reads these tags.
            convertView.setTag(2131623968, Integer.valueOf(groupPosition));
            convertView.setTag(2131623967, Integer.valueOf(childPosition));
            ApkItem item = this.getItem(groupPosition, childPosition);
            AppViewHolder holder = (AppViewHolder) convertView.getTag();
            this.imageLoader.display(item.mediaId, holder.iconView);
            ApkItem.AppStatus status = item.status;
            // Only NEW sets the title text and background; for other statuses the badge is hidden
            // and titleView keeps what it had.
            if(status == ApkItem.AppStatus.NEW) {
                holder.newBadge.setVisibility(View.VISIBLE);
                holder.titleView.setText(ResourceMapper.getStatusTitleResource(status));
                holder.titleView.setBackgroundResource(ResourceMapper.getStatusIconResource(status));
            }
            else {
                holder.newBadge.setVisibility(View.INVISIBLE);
            }

            holder.sizeView.setText(item.sizeText);
            holder.nameView.setText(item.label);
            holder.checkBox.setChecked(item.checked);
            // In a group of 3, childPosition 2 gives lastRow 1; in a one-child group the same row
            // shows both the top divider and the footer.
            int lastRow = childPosition == this.getChildrenCount(groupPosition) - 1 ? 1 : 0;
            if(childPosition == 0) {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
            else {
                holder.topDivider.setVisibility(View.GONE);
            }

            if(lastRow != 0) {
                holder.bottomDivider.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.VISIBLE);
                holder.footerDivider.setVisibility(View.VISIBLE);
            }
            else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.footerView.setVisibility(View.GONE);
                holder.footerDivider.setVisibility(View.GONE);
            }

            // Rebound on each bind so the checkbox toggles the item this row shows now.
            this.bindChildCheckBox(holder.checkBox, item, groupPosition);
            return convertView;
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = this.layoutInflater.inflate(2130968693, parent, false);
                convertView.setTag(new GroupViewHolder(convertView));
            }

            AppGroup group = this.groups.get(groupPosition);
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            // A group named X with 12 children shows "X(12)".
            holder.title.setText(group.name + "(" + this.getChildrenCount(groupPosition) + ")");
            holder.checkBox.setChecked(group.checked);
            this.bindGroupCheckBox(holder.checkBox, group, groupPosition);
            holder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * iconView, nameView, sizeView and checkBox, which getChildView uses, come from
     * ViewHolderBase.
     */
    static final class AppViewHolder extends ViewHolderBase {
        View bottomDivider;
        View footerDivider;
        View footerView;
        final View newBadge;
        final TextView titleView;
        View topDivider;

        AppViewHolder(View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(2131624663);
            this.newBadge = v.findViewById(2131624662);
            this.topDivider = v.findViewById(2131624658);
            this.footerView = v.findViewById(2131624664);
            this.bottomDivider = v.findViewById(2131624657);
            this.footerDivider = v.findViewById(2131624665);
        }
    }
}
