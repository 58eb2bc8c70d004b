package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.transfer.widget.AdMiniView;

import java.io.File;
import java.util.ArrayList;

/**
 * The home's storage page: the folder lists (FileListFragment) of the device's storage under the
 * path bar, one for each folder opened below a root; back goes up again. The lists select into
 * the explorer's own selection.
 */
public class FileBrowserFragment extends BasePageFragment implements PathBar.Callback {
    /** Folders show as rows, else as a grid; the explorer keeps it as "files_recycler_is_list". */
    public static boolean listMode = true;
    /** The lists' order, 0 to 7 (FileListFragment.sortComparator); kept as "files_recycler_sorter". */
    public static int sortMode = 0;
    public String currentPath;
    public PathBar pathBar;
    /**
     * The folders opened, oldest first; the last entry is the one shown.
     */
    private final ArrayList<FileItem> history = new ArrayList<FileItem>();
    private FileItem pendingFolder;
    private FragmentManager lists;
    private AdMiniView adView;
    private boolean atTop = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.explorer_storage, container, false);
        pathBar = (PathBar) root.findViewById(R.id.storage_path_bar);
        pathBar.callback = this;
        adView = (AdMiniView) root.findViewById(R.id.storage_ad);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lists = new FragmentManager(frame().getChildFragmentManager());
        loadRoots(activity);
        // A folder asked for before the view existed opens now; otherwise the primary storage
        // does.
        FileItem folder = pendingFolder != null ? pendingFolder : new FileSource(StorageRoots.primaryPath);
        pendingFolder = null;
        openNode(folder, false);
    }

    /** The storage roots, for this page and for the explorer's search. */
    static void loadRoots(FileExplorerActivity activity) {
        StorageRoots.load();
        // Type 1 marks the primary storage and 2 the secondary one.
        activity.primaryStorage = storageOf(StorageRoots.primaryPath, 1);
        // Without a second storage, the explorer's secondary storage is left as it is.
        if (StorageRoots.secondaryPath != null) {
            activity.setSecondaryStorage(storageOf(StorageRoots.secondaryPath, 2));
        }
    }

    private static StorageInfo storageOf(String path, int type) {
        File root = new File(path);
        return new StorageInfo(path, type, root.getTotalSpace(), root.getFreeSpace());
    }

    /** Opens a folder below the open one; with asRoot the way back starts at it. */
    public void openNode(FileItem folder, boolean asRoot) {
        // Before the view exists the folder is kept and opened in onViewCreated; only the latest
        // request is kept.
        if (lists == null) {
            pendingFolder = folder;
            return;
        }
        if (asRoot) {
            history.clear();
        }
        history.add(folder);
        show(folder);
    }

    private void show(FileItem folder) {
        currentPath = folder.getPath();
        FileListFragment list = new FileListFragment();
        Bundle args = new Bundle();
        args.putSerializable("path", folder);
        args.putBoolean("IS_LIST", listMode);
        list.setArguments(args);
        // Each list is tagged with its path and replaces the one before it.
        lists.beginTransaction().replace(R.id.storage_lists, list, currentPath).commit();
        // A path below the secondary root shows under the SD card label; any other shows under
        // internal storage.
        String root = StorageRoots.secondaryPath != null && currentPath.startsWith(StorageRoots.secondaryPath)
                ? StorageRoots.secondaryPath : StorageRoots.primaryPath;
        pathBar.setPath(root, getString(root.equals(StorageRoots.primaryPath)
                ? R.string.storage_internal : R.string.storage_sd_card), currentPath);
    }

    /** Back: the folder the open one was opened from, while there is one. */
    public boolean goUp() {
        // At the first folder this does not take Back, so the activity can handle it.
        if (history.size() < 2) {
            return false;
        }
        // [A, B, C] becomes [A, B], and B is shown again.
        history.remove(history.size() - 1);
        show(history.get(history.size() - 1));
        return true;
    }

    @Override
    public void onPathClick(String path) {
        // Clicking A while [A, B, C] is open leaves [A] and shows A; the latest match wins.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getPath().equals(path)) {
                while (history.size() > i + 1) {
                    history.remove(history.size() - 1);
                }
                show(history.get(i));
                return;
            }
        }
        // A path that is not on the way back starts a new way back at it.
        openNode(new FileSource(activity, path), true);
    }

    @Override
    public void onVisible() {
        // Scrolled to the end, so the deepest folder of the path shows.
        pathBar.fullScroll(View.FOCUS_RIGHT);
    }

    private FileListFragment currentList() {
        // Null before the view exists or before the first list is committed.
        Fragment list = lists != null ? lists.findFragmentById(R.id.storage_lists) : null;
        return list instanceof FileListFragment ? (FileListFragment) list : null;
    }

    @Override
    public void loadData() {
        if (currentList() != null) {
            currentList().loadData();
        }
    }

    @Override
    public void onPasteModeChanged() {
        if (currentList() != null) {
            currentList().adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentList() != null) {
            currentList().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The lists select into the explorer's selection (selectedItemsMap). */
    @Override
    public boolean isMultiSelect() {
        return true;
    }

    /** The list tells whether it is scrolled to its top, where the banner may show. */
    public void setAtTop(boolean atTop) {
        this.atTop = atTop;
    }

    public boolean canShowAd() {
        return atTop;
    }

    /** Loads the banner of this page again, e.g. after its ad was clicked. */
    public void reloadAd() {
        activity.loadNativeAd(adView, null, 5, "f_t_b_d_c", "f_t_b_d_l_t", 4074, 4075, 4076, 4073, 4367, 4368, 4305);
    }
}
