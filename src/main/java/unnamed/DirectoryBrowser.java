package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home's recent files page: images, videos, audio and downloads of the last 30 days, grouped
 * by date and folder, newest first. A tap opens a file; a long press selects it in the home's
 * selection, and while anything is selected a tap selects too.
 */
public class DirectoryBrowser extends BasePageFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public FileAdapter adapter;
    private boolean loaded;
    private Thread loadThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ListView list = (ListView) inflater.inflate(R.layout.explorer_recent, container, false);
        adapter = new FileAdapter(inflater);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /** Whether the groups have been loaded at least once. */
    public boolean isReady() {
        return loaded;
    }

    /** The page became the one shown: the list is read again, as files may have come meanwhile. */
    public void onSelected() {
        loadData();
    }

    @Override
    public void loadData() {
        // Without a view there is nowhere to show results. While a load runs, further requests are
        // dropped, not queued, so files arriving during a load show only after the next selection.
        if (adapter == null || loadThread != null) {
            return;
        }
        // The loaders run off the main thread; their results reach the adapter only on it.
        loadThread = new Thread() {
            @Override
            public void run() {
                // A fresh list each load, not shared with the adapter until the post.
                final List<FileGroup> groups = new ArrayList<FileGroup>();
                groups.addAll(RecentFilesLoader.loadRecentImages(context));
                groups.addAll(RecentFilesLoader.loadRecentVideos(context));
                groups.addAll(RecentFilesLoader.loadRecentAudio(context));
                groups.addAll(RecentFilesLoader.loadRecentDownloads(context));
                // The four sources are merged first, then sorted as one list, newest first.
                Collections.sort(groups, new RecentItemComparator());
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread, the same thread on which loadData checks it,
                        // so the two never race.
                        loadThread = null;
                        loaded = true;
                        adapter.setGroups(groups);
                    }
                });
            }
        };
        loadThread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem2 item = (FileItem2) adapter.getItem(position);
        HomeFragment home = (HomeFragment) getParentFragment();
        // While anything is selected, a tap toggles selection instead of opening.
        if (home.hasSelection()) {
            home.toggleSelection(item);
            // Redraws the rows so their selection marks match.
            adapter.notifyDataSetChanged();
        } else {
            ShareHelper.openFile(getActivity(), new File(item.path));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of view type 1 can be selected by long press; other rows just consume the
        // press.
        if (adapter.getItemViewType(position) == 1) {
            ((HomeFragment) getParentFragment()).toggleSelection((FileItem2) adapter.getItem(position));
            adapter.notifyDataSetChanged();
        }
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
