/*
 * Lists the files in the public Downloads folder as an expandable list with one group per
 * category. loadData cancels any running load and runs an AsyncTask on the thread pool. That task
 * queries the folder through DiskScanner, sorts the files by name, skips directories, picks a
 * category title for each name with FileTypeUtils and buckets the files under that title. Each
 * bucket then becomes an AppGroup whose children get a type code chosen from the title; the
 * group's size is recorded through StatsTracker, and the groups are sorted by CategorySorter.
 * onPostExecute passes the result to the adapter only while the task is not cancelled and the
 * activity is alive.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.ui.activity.TextReaderActivity;
import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FilesFragment extends DelayedLoadFragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    FilesAdapter adapter;
    private DisplayOptions displayOptions;
    EmptyExpandableListView listView;
    private ImageLoader2 imageManager;
    private AsyncTask<Context, Void, FilesLoadResult> loadTask;

    /**
     * Adapter over FileEntry children that also records a StatsTracker event each time a group is
     * expanded, collapsed or closed.
     */
    final class FilesAdapter extends SelectableListFragment.SelectableAdapter<FileEntry> {
        @Override
        public final void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            StatsTracker.record(4209);
        }

        @Override
        final void onGroupClosed(int groupPosition) {
            super.onGroupClosed(groupPosition);
            StatsTracker.record(4211);
        }

        @Override
        public final void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            StatsTracker.record(4210);
        }

        FilesAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The arrow stays visible only while the group is expanded.
            int arrowVisibility = View.VISIBLE;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_folder_list_group, parent, false);
                convertView.setTag(new GroupViewHolder(convertView));
            }
            AppGroup group = this.groups.get(groupPosition);
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            // A group titled "Videos" that holds 2 files reads "Videos(2)".
            holder.title.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            holder.checkBox.setChecked(group.checked);
            if (!isExpanded) {
                arrowVisibility = View.GONE;
            }
            holder.arrow.setVisibility(arrowVisibility);
            bindGroupCheckBox(holder.checkBox, group, groupPosition);
            return convertView;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_file_list_child, parent, false);
                FileViewHolder holder = new FileViewHolder(convertView);
                holder.checkBox.setClickable(true);
                convertView.setTag(holder);
            }
            // Tags are rewritten on every bind, including recycled views, so onItemLongClick can
            // map a pressed row back to its FileEntry.
            convertView.setTag(R.id.tag_group, Integer.valueOf(groupPosition));
            convertView.setTag(R.id.tag_child, Integer.valueOf(childPosition));
            FileEntry file = getItem(groupPosition, childPosition);
            FileViewHolder holder = (FileViewHolder) convertView.getTag();
            holder.name.setText(file.name);
            // The detail line is the formatted size, four spaces, then file.info.
            holder.info.setText(DeviceUtil.formatSize(file.getSize()) + "    " + file.info);
            holder.checkBox.setChecked(file.checked);
            // The thumbnail request goes through imageManager with displayOptions, both set up in
            // onCreate.
            ThumbnailLoader.load(new FileSource(file.path), holder.icon, FilesFragment.this.imageManager, FilesFragment.this.displayOptions, TheApplication.appContext);
            // bottomEnd marks the last child: with 3 children, child 2 hides the footer divider
            // and shows both end caps, while children 0 and 1 show the footer divider and hide the
            // caps.
            boolean bottomEnd = childPosition == getChildrenCount(groupPosition) + -1;
            // Only the first child shows the top divider.
            holder.topDivider.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
            if (bottomEnd) {
                holder.footerDivider.setVisibility(View.GONE);
                holder.endCapTop.setVisibility(View.VISIBLE);
                holder.endCapBottom.setVisibility(View.VISIBLE);
            } else {
                holder.footerDivider.setVisibility(View.VISIBLE);
                holder.endCapTop.setVisibility(View.GONE);
                holder.endCapBottom.setVisibility(View.GONE);
            }
            bindChildCheckBox(holder.checkBox, file, groupPosition);
            return convertView;
        }
    }

    /**
     * Carries groups and children from doInBackground to onPostExecute; the byte constructor only
     * delegates to the private one.
     */
    static final class FilesLoadResult {
        List<AppGroup> groups;
        HashMap<AppGroup, ArrayList<FileEntry>> childrenMap;

        FilesLoadResult(byte b) {
            this();
        }

        private FilesLoadResult() {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made in onCreate, before onCreateView binds it; context was set earlier
        // in onAttach.
        this.adapter = new FilesAdapter((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // 36 dp converted to pixels serves as both the thumbnail width and height.
        int size = DeviceUtil.dpToPx(TheApplication.appContext, 36.0f);
        // Thumbnail caching uses a config named "download" built on the application context.
        CacheConfig.Builder builder = new CacheConfig.Builder(this.context.getApplicationContext(), "download");
        CacheConfig cacheConfig = CacheConfig.build(builder);
        this.imageManager = ImageLoader2.getInstance(this.context, cacheConfig);
        this.displayOptions = new DisplayOptions();
        this.displayOptions.displayMode = 1;
        this.displayOptions.height = size;
        this.displayOptions.width = size;
    }

    @Override
    public final void s() {
        super.s();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a load still
        // running when s() runs never reaches the list.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public final void loadData() {
        super.loadData();
        // The earlier task is cancelled before loadTask is replaced, so only the newest load
        // publishes its result.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        FragmentActivity host = getActivity();
        // No load starts without a live host activity, and the list keeps what it already shows.
        if (host != null && !host.isFinishing()) {
            this.loadTask = new AsyncTask<Context, Void, FilesLoadResult>() {
                @Override
                protected final FilesLoadResult doInBackground(Context... contexts) {
                    List<AppGroup> tmpGroups = new ArrayList();
                    HashMap<AppGroup, ArrayList<FileEntry>> tmpChildrenMap = new HashMap();
                    HashMap<String, ArrayList<FileEntry>> fileMap = new HashMap();
                    {
                        // Group the files of the public downloads folder by category title
                        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        // If the path string is empty, fileMap stays empty and the result has no
                        // groups.
                        if (!TextUtils.isEmpty(downloadPath)) {
                            List<File> files = new DiskScanner().queryFiles(downloadPath);
                            // A null result from queryFiles counts as zero files, so the loop is
                            // skipped.
                            int size = files == null ? 0 : files.size();
                            if (size > 0) {
                                // Sorting before bucketing keeps each category's list in
                                // case-insensitive name order, since files are appended in loop
                                // order.
                                Collections.sort(files, new FileNameComparator(FilesFragment.this));
                            }
                            for (int i = 0; i < size; i++) {
                                File file = files.get(i);
                                // Directories are left out of every category.
                                if (!file.isDirectory()) {
                                    String fileType;
                                    String fileName = file.getName();
                                    // The checks run in a fixed order and the first match wins, so
                                    // a name that matches two checks lands under the earlier
                                    // category; an empty name, or one that matches none, goes to
                                    // others.
                                    if (TextUtils.isEmpty(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_others);
                                    } else if (FileTypeUtils.isImage(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_docs);
                                    } else if (FileTypeUtils.isAudio(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_audios);
                                    } else if (FileTypeUtils.isDocument(fileName)) {
                                        fileType = AppResources.getStringById(2131296524);
                                    } else if (FileTypeUtils.isArchive(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_compress);
                                    } else if (FileTypeUtils.isVideo(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_videos);
                                    } else if (FileTypeUtils.isApk(fileName)) {
                                        fileType = AppResources.getStringById(R.string.explorer_category_apk);
                                    } else {
                                        fileType = AppResources.getStringById(R.string.explorer_category_others);
                                    }
                                    // The first file of a category creates its list and stores it
                                    // in fileMap; later files are appended to that same list.
                                    ArrayList<FileEntry> categoryFiles = fileMap.get(fileType);
                                    if (categoryFiles == null) {
                                        categoryFiles = new ArrayList();
                                        categoryFiles.add(new FileEntry(file.getAbsolutePath()));
                                        fileMap.put(fileType, categoryFiles);
                                    } else {
                                        categoryFiles.add(new FileEntry(file.getAbsolutePath()));
                                    }
                                }
                            }
                        }
                    }
                    // One CategorySorter both maps titles to category indexes for the counts below
                    // and sorts the groups at the end.
                    CategorySorter comparator = new CategorySorter();
                    if (fileMap.size() > 0) {
                        for (Map.Entry<String, ArrayList<FileEntry>> entry : fileMap.entrySet()) {
                            String key = entry.getKey();
                            ArrayList<FileEntry> value = entry.getValue();
                            AppGroup group = new AppGroup(key);
                            tmpGroups.add(group);
                            tmpChildrenMap.put(group, value);
                            // group.items and the childrenMap value are one and the same list
                            // object.
                            group.items = value;
                            for (FileEntry child : value) {
                                int fileType;
                                // The child type code comes from comparing the group title with
                                // localized strings, not from the file itself; an empty title, and
                                // any title matching none of them, gets 16.
                                if (TextUtils.isEmpty(key)) {
                                    fileType = 16;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(R.string.explorer_category_docs))) {
                                    fileType = 18;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(R.string.explorer_category_audios))) {
                                    fileType = 11;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(2131296524))) {
                                    fileType = 13;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(R.string.explorer_category_compress))) {
                                    fileType = 12;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(2131296278))) {
                                    fileType = 14;
                                } else if (TextUtils.equals(key, AppContext.getInstance().getString(R.string.explorer_category_apk))) {
                                    fileType = 16;
                                } else {
                                    fileType = 16;
                                }
                                // Every child of a group gets the same code, since the code
                                // depends only on key.
                                child.type = fileType;
                            }
                            int filesCount = value.size();
                            // categoryOf maps the title to an index, and indexes 0 through 6
                            // record events 4143 through 4149 with the group's file count; for
                            // example, index 2 with 5 files calls record(4145, 5), and any other
                            // index records nothing.
                            switch (comparator.categoryOf(key)) {
                                case 0:
                                    StatsTracker.record(4143, filesCount);
                                    break;
                                case 1:
                                    StatsTracker.record(4144, filesCount);
                                    break;
                                case 2:
                                    StatsTracker.record(4145, filesCount);
                                    break;
                                case 3:
                                    StatsTracker.record(4146, filesCount);
                                    break;
                                case 4:
                                    StatsTracker.record(4147, filesCount);
                                    break;
                                case 5:
                                    StatsTracker.record(4148, filesCount);
                                    break;
                                case 6:
                                    StatsTracker.record(4149, filesCount);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // HashMap iteration order is undefined, so this sort gives the groups a stable
                    // order.
                    Collections.sort(tmpGroups, comparator);
                    FilesLoadResult result = new FilesLoadResult();
                    result.groups = tmpGroups;
                    result.childrenMap = tmpChildrenMap;
                    return result;
                }

                @Override
                protected final void onPostExecute(FilesLoadResult result) {
                    // The result is dropped if the task was cancelled, the fragment has no
                    // activity, the activity is finishing or the result is null.
                    if (!isCancelled() && FilesFragment.this.getActivity() != null && !FilesFragment.this.getActivity().isFinishing() && result != null) {
                        List<AppGroup> groups = result.groups;
                        HashMap<AppGroup, ArrayList<FileEntry>> childrenMap = result.childrenMap;
                        // Only a null or empty group list sets empty type 1; setData and
                        // onDataLoaded run either way.
                        if (groups == null || groups.size() == 0) {
                            FilesFragment.this.listView.setEmptyType(1);
                        }
                        FilesFragment.this.adapter.setData(groups, childrenMap);
                        FilesFragment.this.listView.onDataLoaded();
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
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.drawer_item_downloads);
        // If adDelayStarted is set and nothing is loaded yet, the empty type is set as soon as the
        // view exists.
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
        FileEntry file = this.adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap only toggles the file's check state.
        if (this.selectionMode) {
            this.adapter.toggleChild(file, groupPosition);
        } else if (PermissionChecker.isGranted()) {
            boolean opened = false;
            String path = file.getFile().getAbsolutePath();
            // A directory opens inside the explorer only when the host is a FileExplorerActivity;
            // otherwise opened stays false and the path falls through to openFileByPath.
            if (FileOpener.isDirectory(path)) {
                if (getActivity() instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) getActivity()).openFolder(path);
                    opened = true;
                }
            } else if (ShareHelper.isSmallTextFile(path)) {
                opened = true;
                TextReaderActivity.open(getActivity(), path);
            }
            // Anything not yet opened, including non-text files, goes to
            // ShareHelper.openFileByPath with the host activity, and a true result marks the
            // explorer as needing a refresh.
            if (!opened && ShareHelper.openFileByPath(this.activity, file.getFile().getAbsolutePath())) {
                markNeedsRefresh();
            }
        }
        // Always returns true, so the list's own child click handling never runs.
        return true;
    }

    @Override
    protected final void clearSelection() {
        super.clearSelection();
        this.adapter.clearSelection();
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Group rows never get tag_group, so long-pressing a group returns false and leaves it to
        // the list.
        Object tag = view.getTag(R.id.tag_group);
        boolean handled;
        if (tag == null) {
            handled = false;
        } else {
            int groupPosition = ((Integer) tag).intValue();
            FileEntry file = this.adapter.getItem(groupPosition, ((Integer) view.getTag(R.id.tag_child)).intValue());
            this.adapter.toggleChild(file, groupPosition);
            handled = true;
        }
        return handled;
    }
}
