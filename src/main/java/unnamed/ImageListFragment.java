/*
 * Shows the device's pictures in an expandable list, one group per folder. loadData runs a
 * FolderLoadTask on the shared thread pool and cancels any earlier one first, and s() cancels it
 * as well, so at most one load is kept. ImageAdapter draws folder rows with their picture count
 * and picture rows with a thumbnail from imageLoader. Each picture row carries its group and child
 * positions as view tags, which the long-press handler reads back to find the picture.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.belvoto.transfer.widget.EmptyExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the device's pictures grouped by folder, as FolderLoadTask loads them; a tap opens a
 * picture, or toggles it in selection mode, and a long press toggles it.
 */
public final class ImageListFragment extends DelayedLoadFragment
        implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {

    /**
     * The media store table of pictures on shared storage.
     */
    final Uri scanFilter = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    ImageAdapter adapter;
    EmptyExpandableListView listView;
    private FolderLoadTask loadTask;
    private ImageLoader2 imageLoader;
    private DisplayOptions imageOptions;

    /** The loaded folders and their pictures. */
    static final class ImageGroups {
        /**
         * groups gives the folder order; imagesByGroup maps each of those same group objects to
         * its pictures.
         */
        ArrayList<AppGroup> groups;
        HashMap<AppGroup, ArrayList<ImageFile>> imagesByGroup;

        ImageGroups(byte unused) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ImageAdapter((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Thumbnails go through a loader whose cache is named "image".
        imageLoader = ImageLoader2.getInstance(context, CacheConfig.build(new CacheConfig.Builder(context, "image")));
        imageOptions = new DisplayOptions();
        imageOptions.displayMode = 1;
        // Thumbnails are requested 36dp square, converted to pixels for this screen, e.g. 108 px
        // at a density of 3.
        imageOptions.width = imageOptions.height = DeviceUtil.dpToPx(context, 36.0f);
    }

    @Override
    public void s() {
        super.s();
        // Stopping cancels a running load and drops the reference, so the next loadData starts a
        // fresh task.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (loadTask != null) {
            // cancel(true) may interrupt the running load; its reference is then replaced by the
            // new task.
            loadTask.cancel(true);
        }
        loadTask = new FolderLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        listView = (EmptyExpandableListView) view.findViewById(R.id.lv_app_list);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(2131296481);
        // When adDelayStarted is set and the adapter has no folders yet, the list is switched to
        // empty type 1.
        if (adDelayStarted && adapter.getGroupCount() == 0) {
            listView.setEmptyType(1);
        }
    }

    @Override
    public boolean supportsLongClick() {
        // Reports no long-click support to the base class; this fragment sets its own long-press
        // listener in onCreateView.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ImageFile image = adapter.getItem(groupPosition, childPosition);
        // In selection mode a tap only toggles the picture. Otherwise it opens only with storage
        // permission granted, and markNeedsRefresh runs only when openFile reports success.
        if (selectionMode) {
            adapter.toggleChild(image, groupPosition);
        } else if (PermissionChecker.isGranted() && ShareHelper.openFile(context, image.getFile())) {
            markNeedsRefresh();
        }
        // The click counts as handled in every case.
        return true;
    }

    @Override
    protected void clearSelection() {
        super.clearSelection();
        adapter.clearSelection();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_group);
        // Folder rows get no group tag in getGroupView, so a long press on one returns false and
        // the list handles it as usual.
        if (tag == null) {
            return false;
        }
        int groupPosition = (Integer) tag;
        // The positions come from the tags getChildView wrote, because the flat position passed
        // here also counts folder rows.
        adapter.toggleChild(adapter.getItem(groupPosition, (Integer) view.getTag(R.id.tag_child)), groupPosition);
        return true;
    }

    final class ImageAdapter extends SelectableAdapter<ImageFile> {
        ImageAdapter(LayoutInflater inflater) {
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
            // The folder name with its count, e.g. "Camera(12)" for a folder of 12 pictures.
            holder.title.setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
            holder.checkBox.setChecked(group.checked);
            // The arrow shows only while the folder is expanded.
            holder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            bindGroupCheckBox(holder.checkBox, group, groupPosition);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_folder_list_child, parent, false);
                convertView.setTag(new DocViewHolder(convertView, 0));
            }
            // The tags are rewritten on every bind, because a recycled row may now show a
            // different picture.
            convertView.setTag(R.id.tag_group, groupPosition);
            convertView.setTag(R.id.tag_child, childPosition);
            ImageFile image = getItem(groupPosition, childPosition);
            DocViewHolder holder = (DocViewHolder) convertView.getTag();
            // The size is read from the file on disk each time the row is bound.
            holder.bindText(image.path, DeviceUtil.formatSize(image.getFile().length()));
            holder.checkBox.setChecked(image.checked);
            imageLoader.display(image.path, imageOptions, holder.icon);
            // Tells the holder whether the row is first in its folder, last in its folder, and
            // inside the last folder.
            holder.bindPosition(childPosition == 0, isLastChild, groupPosition == getGroupCount() - 1);
            bindChildCheckBox(holder.checkBox, image, groupPosition);
            return convertView;
        }
    }
}
