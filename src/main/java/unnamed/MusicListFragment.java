/*
 * Shows the device's audio files as an expandable list with one group per album, and lets the user
 * select songs or open one. loadData starts a MusicLoadTask on the thread pool, which scans audio,
 * groups tracks by album and sorts albums by name ignoring case; its onPostExecute then pushes the
 * groups into MusicExpandableAdapter. Each song row shows title, artist and a cover, and missing
 * cover paths are fetched asynchronously through requestTracker, which is attached to the activity
 * in onCreate and released in onDestroy together with cancelling any running load. A tap opens a
 * song or, in selection mode, toggles it; a long press on a song row toggles it.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 歌曲列表界面
 */
public final class MusicListFragment extends DelayedLoadFragment
        implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Created in onCreateView; the load task and the click handlers reach the list through this
     * field.
     */
    EmptyExpandableListView listView;
    /**
     * Built in onCreate, before the view exists, so onViewCreated can already read its group
     * count.
     */
    MusicExpandableAdapter adapter;

    /**
     * Loader backed by a cache configured under the name "music", used for album covers.
     */
    private ImageLoader2 imageLoader;
    /**
     * Display settings for covers, sized in onCreate to a square of 36dp.
     */
    private DisplayOptions imageOptions;

    /**
     * Carries cover lookups for the host activity; it is released in onDestroy.
     */
    private CallbackHandler requestTracker = new CallbackHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new MusicExpandableAdapter(inflater);
        // 36dp converted to pixels for the device density, used as both width and height of each
        // cover.
        int dimen = DeviceUtil.dpToPx(TheApplication.appContext, 36.0F);

        //图片加载
        CacheConfig cacheConfig = CacheConfig.build(new CacheConfig.Builder(context.getApplicationContext(), "music"));
        imageLoader = ImageLoader2.getInstance(context, cacheConfig);
        imageOptions = new DisplayOptions();
        imageOptions.displayMode = 1;
        imageOptions.height = dimen;
        imageOptions.width = dimen;

        //绑定请求跟踪器
        requestTracker.attach(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestTracker.release();
        // Cancelling with interruption and clearing the reference keeps a late scan result from
        // being applied to a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Most recently started load, kept so a reload or onDestroy can cancel it.
     */
    private AsyncTask<Context, Void, MusicGroups> loadTask;

    @Override
    public void loadData() {
        super.loadData();

        // A reload cancels the task still running, so only the newest scan is applied; Android
        // calls onCancelled instead of onPostExecute for a cancelled AsyncTask.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        FragmentActivity host = getActivity();
        // With no live activity no new scan starts; the previous task stays cancelled and loadTask
        // still refers to it.
        if (host == null || host.isFinishing()) {
            return;
        }

        // The thread pool executor runs this scan alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor; no parameters are passed, so
        // doInBackground's params is empty.
        loadTask = new MusicLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        listView = (EmptyExpandableListView) view.findViewById(R.id.list_music);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        setTitleRes(R.string.module_title_music);
        //载入完成且没有数据，那么显示空数据
        if (adDelayStarted && adapter.getGroupCount() == 0) {
            listView.setEmptyType(1);
        }
    }

    @Override
    public boolean supportsLongClick() {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        AudioFile audio = adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap only toggles the song; otherwise the file opens only when
        // permission is granted, and markNeedsRefresh runs only when opening succeeded.
        if (selectionMode) {
            adapter.toggleChild(audio, groupPosition);
        } else if (PermissionChecker.isGranted() && ShareHelper.openFileByPath(context, audio.getPath())) {
            markNeedsRefresh();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    protected void clearSelection() {
        super.clearSelection();
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Only song rows get this tag in getChildView; a group header has none, so a long press on
        // it falls through unhandled.
        Object groupPositionObj = view.getTag(R.id.item_appgroup_position);
        if (groupPositionObj == null) {
            return false;
        }

        int groupPosition = (Integer) groupPositionObj;
        // getChildView sets both position tags together, so the child tag is present whenever the
        // group tag is.
        int childPosition = (Integer) view.getTag(R.id.item_file_position);
        AudioFile audio = adapter.getItem(groupPosition, childPosition);
        // A long press toggles the song whether or not selection mode is on, and consumes the
        // event.
        adapter.toggleChild(audio, groupPosition);
        return true;
    }

    /**
     * 后台加载
     */
    private class MusicLoadTask extends AsyncTask<Context, Void, MusicGroups> {

        @Override
        protected MusicGroups doInBackground(Context... params) {
            // Both collections stay empty when the scan finds nothing, so the result is never null
            // and onPostExecute shows the empty view.
            ArrayList<AppGroup> groups = new ArrayList<>();
            HashMap<AppGroup, ArrayList<AudioFile>> songsByGroup = new HashMap<>();
            ArrayList<AudioFile> tracks = MediaScanner.scanAudio(TheApplication.appContext);
            if (tracks.size() > 0) {
                ArrayList<String> albumList = new ArrayList<>();
                HashMap<String, ArrayList<AudioFile>> songsByAlbum = new HashMap<>();
                HashMap<String, AppGroup> groupsByAlbum = new HashMap<>();

                //先按ablum分组
                for (AudioFile track : tracks) {
                    String album = track.album;
                    ArrayList<AudioFile> albumSongs;
                    // albumList keeps albums in first-seen order; the first track of an album
                    // creates its song list and its AppGroup, later tracks are appended. Tracks in
                    // albums A, B, A give albumList [A, B], and A's list holds the first and third
                    // track.
                    if (!albumList.contains(album)) {
                        albumList.add(album);
                        albumSongs = new ArrayList<>();
                        albumSongs.add(track);
                        songsByAlbum.put(album, albumSongs);
                        AppGroup albumGroup = new AppGroup(album);
                        groups.add(albumGroup);
                        groupsByAlbum.put(album, albumGroup);
                    } else {
                        albumSongs = songsByAlbum.get(album);
                        albumSongs.add(track);
                    }
                }

                //专辑排序
                Collections.sort(groups, new Comparator<AppGroup>() {
                    @Override
                    public int compare(AppGroup lhs, AppGroup rhs) {
                        return lhs.name.compareToIgnoreCase(rhs.name);
                    }
                });

                //建立专辑与歌曲的对应关系
                for (String album : albumList) {
                    AppGroup group = groupsByAlbum.get(album);
                    ArrayList<AudioFile> albumSongs = songsByAlbum.get(album);
                    songsByGroup.put(group, albumSongs);
                    group.items = albumSongs;
                }

            }

            MusicGroups result = new MusicGroups();
            result.groups = groups;
            result.songsByGroup = songsByGroup;
            return result;
        }

        @Override
        protected void onPostExecute(MusicGroups result) {
            // A cancelled task, a missing or finishing activity, or a null result leaves the list
            // untouched.
            if (this.isCancelled() || getActivity() == null || getActivity().isFinishing() || result == null) {
                return;
            }

            ArrayList<AppGroup> groups = result.groups;
            HashMap<AppGroup, ArrayList<AudioFile>> songsByGroup = result.songsByGroup;
            // An empty result still goes through setData and onDataLoaded, so the adapter is
            // cleared after the empty type is set.
            if (groups == null || groups.size() == 0) {
                listView.setEmptyType(1);
            }

            adapter.setData(groups, songsByGroup);
            listView.onDataLoaded();
        }
    }

    /**
     * Result of one scan: the sorted album groups plus the songs of each group; its private
     * constructor limits creation to code inside MusicListFragment.
     */
    static final class MusicGroups {
        ArrayList<AppGroup> groups;
        HashMap<AppGroup, ArrayList<AudioFile>> songsByGroup;

        private MusicGroups() {

        }
    }

    /**
     * Adapter over the album groups; groups, inflater, getItem, toggling and check box binding
     * come from SelectableAdapter.
     */
    final class MusicExpandableAdapter extends SelectableListFragment.SelectableAdapter<AudioFile> {

        MusicExpandableAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_appgroup_head, parent, false);
                // The holder is stored on first inflation and reused when the row is recycled.
                view.setTag(new GroupViewHolder(view));
            }

            final AppGroup group = groups.get(groupPosition);
            GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();

            // The header shows the album name with its song count, e.g. "Hits(12)".
            viewHolder.title.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            viewHolder.checkBox.setChecked(group.checked);
            // The arrow shows only while the group is expanded.
            viewHolder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            bindGroupCheckBox(viewHolder.checkBox, group, groupPosition);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_music, parent, false);
                FileViewHolder viewHolder = new FileViewHolder(view);
                // Made clickable so a tap on the check box is handled by the check box itself
                // rather than as a row click.
                viewHolder.checkBox.setClickable(true);
                view.setTag(viewHolder);
            }

            // Positions are rewritten on every bind because a recycled row moves between
            // positions; onItemLongClick reads them.
            view.setTag(R.id.item_appgroup_position, groupPosition);
            view.setTag(R.id.item_file_position, childPosition);

            final AudioFile song = getItem(groupPosition, childPosition);
            final FileViewHolder viewHolder = (FileViewHolder) view.getTag();
            viewHolder.title.setText(song.title);
            viewHolder.artist.setText(song.getArtist());
            viewHolder.checkBox.setChecked(song.checked);

            //封面
            viewHolder.icon.setImageResource(R.drawable.default_icon);
            // A cover lookup answers only while the row still shows its song.
            viewHolder.icon.setTag(song);

            // Captured so the anonymous callback below can reach the adapter's loadCover.
            final MusicExpandableAdapter adapter = this;
            // A lookup runs only while the song has no cover path; the callback stores the path on
            // the song, so later binds skip the lookup.
            if (TextUtils.isEmpty(song.coverPath)) {
                MediaScanner.fetchCover(context, requestTracker, song.filePath, new CoverCallback() {
                    @Override
                    public void onResult(String path) {
                        song.coverPath = path;
                        if (viewHolder.icon.getTag() == song) {
                            adapter.loadCover(song.coverPath, viewHolder.icon);
                        }
                    }
                });

            }

            // True only for the final song of its album.
            boolean isLastItem = childPosition == (getChildrenCount(groupPosition) - 1);

            //设置分隔线
            if (childPosition == 0) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }

            // The last song shows the bottom bar and divider and hides the "more" view; every
            // other song does the reverse, closing off each album block.
            if (isLastItem) {
                viewHolder.more.setVisibility(View.GONE);
                viewHolder.bottomBar.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.more.setVisibility(View.VISIBLE);
                viewHolder.bottomBar.setVisibility(View.GONE);
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(song.coverPath)) {
                MediaScanner.fetchCover(context, requestTracker, song.filePath, new CoverCallback() {
                    @Override
                    public void onResult(String path) {
                        song.coverPath = path;
                        if (viewHolder.icon.getTag() == song) {
                            adapter.loadCover(song.coverPath, viewHolder.icon);
                        }
                    }
                });
            }
            // Shows the cover at once when its path is already known; an empty path keeps the
            // default icon.
            loadCover(song.coverPath, viewHolder.icon);

            //绑定选中事件
            bindChildCheckBox(viewHolder.checkBox, song, groupPosition);
            return view;
        }

        /**
         * Skips empty paths, so the default icon set during binding stays in place.
         */
        private void loadCover(String coverPath, ImageView imageView) {
            if (!TextUtils.isEmpty(coverPath)) {
                imageLoader.display(coverPath, imageOptions, imageView);
            }
        }
    }
}
