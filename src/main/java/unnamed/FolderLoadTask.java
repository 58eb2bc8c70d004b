/*
 * Scans device images off the UI thread, buckets them by each image's group string, and hands the
 * buckets back to the owning ImageListFragment. doInBackground builds one AppGroup per distinct
 * group, sorts the images inside each group and the groups themselves by name in reverse order,
 * and packs both into an ImageGroups. onPostExecute then feeds the fragment's adapter and tells
 * its list either that data arrived or that it is empty. The fragment's scanFilter, adapter and
 * listView are read directly, so the fragment must have created them before the task runs and
 * completes.
 */
package unnamed;

import android.os.AsyncTask;

import com.belvoto.transfer.TheApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * 后台加载
 */
final class FolderLoadTask extends AsyncTask<Object, Void, Object> {

    /**
     * Fragment whose filter is read in the background and whose adapter and list are updated on
     * completion.
     */
    final ImageListFragment owner;

    FolderLoadTask(ImageListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Object result) {
        ImageListFragment.ImageGroups res = (ImageListFragment.ImageGroups) result;
        // The result is dropped when the task was cancelled or the host activity is gone or
        // finishing, so no view is touched after teardown.
        if (this.isCancelled() || owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        // An empty result still reaches setData with the empty lists, clearing the adapter before
        // the empty view is shown; only a null result skips that call.
        if (res == null || res.groups == null || res.groups.size() <= 0) {
            if (res != null) {
                owner.adapter.setData(res.groups, res.imagesByGroup);
            }
            owner.listView.setEmptyType(1);
            return;
        }
        owner.adapter.setData(res.groups, res.imagesByGroup);
        owner.listView.onDataLoaded();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ArrayList<ImageFile> images = MediaScanner.scanImages(TheApplication.appContext, owner.scanFilter);
        // 先按文件夹分组
        HashMap<String, ArrayList<ImageFile>> imagesByFolder = new HashMap<>();
        // First pass: one list per distinct group string, keeping scan order inside each list
        // until the sort below.
        for (ImageFile image : images) {
            ArrayList<ImageFile> folderImages = imagesByFolder.get(image.group);
            if (folderImages == null) {
                folderImages = new ArrayList<>();
                imagesByFolder.put(image.group, folderImages);
            }
            folderImages.add(image);
        }
        // 对组内数据排序
        Set<String> keys = imagesByFolder.keySet();
        HashMap<AppGroup, ArrayList<ImageFile>> imagesByGroup = new HashMap<>();
        ArrayList<AppGroup> groups = new ArrayList<>();
        for (String folder : keys) {
            AppGroup group = new AppGroup(folder);
            ArrayList<ImageFile> folderImages = imagesByFolder.get(folder);
            // Names are compared in reverse, so "b.jpg" comes before "a.jpg".
            Collections.sort(folderImages, new Comparator<ImageFile>() {
                @Override
                public int compare(ImageFile lhs, ImageFile rhs) {
                    return rhs.name.compareTo(lhs.name);
                }
            });
            // group.items and the map entry hold the same list object, so a later change through
            // one is visible through the other.
            group.items = folderImages;
            imagesByGroup.put(group, folderImages);
            groups.add(group);
        }
        // 对组进行排序
        Collections.sort(groups, new Comparator<AppGroup>() {
            @Override
            public int compare(AppGroup lhs, AppGroup rhs) {
                return rhs.name.compareTo(lhs.name);
            }
        });
        ImageListFragment.ImageGroups res = new ImageListFragment.ImageGroups((byte) 0);
        res.groups = groups;
        res.imagesByGroup = imagesByGroup;
        return res;
    }
}
