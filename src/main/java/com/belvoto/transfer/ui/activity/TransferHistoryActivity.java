/*
 * Shows the transfer history as an expandable list of categories, where each record and each
 * category can be checked, a "check all" header sits on top and a delete button removes the
 * checked records and their files. onCreate loads the records, buckets them by category in
 * first-seen order, sorts each bucket newest first and the groups by name in descending order,
 * then hands the groups and the group-to-children map to the adapter. Selection state is split
 * between the activity (selectedItems, inSelectionMode, the delete button and the header check
 * box) and the adapter (checked flags, per-group counts keyed by group position), and most changes
 * go through setChildChecked so these stay in step. Deletion runs in two phases: records and files
 * are removed on a worker thread, then the lists and counts are updated on the UI thread before
 * the result dialog is shown.
 */
package com.belvoto.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.CommonImageButton;
import com.belvoto.transfer.widget.EmptyExpandableListView;
import com.belvoto.transfer.widget.PaddingCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppGroup;
import unnamed.BaseActivity;
import unnamed.CacheConfig;
import unnamed.DeviceUtil;
import unnamed.DialogManager;
import unnamed.DisplayOptions;
import unnamed.FileDelNativeAdLoader;
import unnamed.FileItem2;
import unnamed.ShareHelper;
import unnamed.FileOperation;
import unnamed.GroupViewHolder;
import unnamed.HistoryDao;
import unnamed.ImageLoader2;
import unnamed.MediaScanHelper;
import unnamed.MessageDialog;
import unnamed.PermissionChecker;

/**
 * The activity itself is the click listener for the back area and the delete button, so both are
 * dispatched in onClick, while taps on rows reach onChildClick.
 */
public class TransferHistoryActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * 显示适配器
     */
    HistoryAdapter adapter;

    /**
     * 用此指定当前是否处于选择模式
     */
    boolean inSelectionMode = false;

    /**
     * 删除按钮
     */
    CommonImageButton deleteButton;

    /**
     * 选中的文件对象
     */
    ArrayList<FileItem2> selectedItems = new ArrayList<FileItem2>();

    /**
     * 头部视图
     */
    GroupViewHolder headerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // 返回
        findViewById(R.id.back_area).setOnClickListener(this);

        deleteButton = (CommonImageButton) findViewById(R.id.delete_btn);

        deleteButton.setOnClickListener(this);

        EmptyExpandableListView listView = (EmptyExpandableListView) findViewById(R.id.expandable_list);

        // 添加全选头部
        View header = getLayoutInflater().inflate(R.layout.item_view_group, listView, false);
        // The header reuses the group row layout. Its check box is made unclickable, so only a tap
        // on the whole header row toggles it, through the listener below.
        headerHolder = new GroupViewHolder(header);
        headerHolder.title.setText(R.string.check_all);
        headerHolder.checkBox.setClickable(false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of what the header box shows now, so each tap flips
                // between all and none.
                final boolean selected = !headerHolder.checkBox.isChecked();
                headerHolder.checkBox.setChecked(selected);

                HistoryAdapter adapter = TransferHistoryActivity.this.adapter;

                // Each group is marked and then every one of its children is passed to
                // setChildChecked, which also keeps selectedItems, the per-group counts and
                // inSelectionMode in step. Children already in the target state return early
                // there, so counts are not raised twice. Example: a group has 3 children and 1 is
                // checked; on check all, two calls get through and the count goes 1 to 2 to 3.
                int size = adapter.groups.size();
                for (int i = 0; i < size; i++) {
                    AppGroup group = adapter.groups.get(i);
                    group.checked = selected;

                    // 同步下级选项的选中状态
                    ArrayList<FileOperation> children = adapter.childrenByGroup.get(group);
                    // With no records the adapter has no groups, so this loop never runs and the
                    // null childrenByGroup is never read.
                    for (FileOperation d : children) {
                        adapter.setChildChecked(d, selected, i);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
        // The header goes into the inner list, so it scrolls with the rows and sits above group 0
        // without shifting the group positions the adapter uses.
        listView.innerList.addHeaderView(header);

        adapter = new HistoryAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setNoContentTextRes(R.string.hint_empty_history);

        // 将传输记录按照类别存放目录
        records = HistoryDao.loadAll(context);
        // 所有分类的待显示的标题
        ArrayList<String> titles = new ArrayList<>();

        // Buckets of records keyed by category text, while titles keeps the order in which each
        // category was first seen.
        HashMap<String, ArrayList<FileOperation>> categoryFiles = new HashMap<String, ArrayList<FileOperation>>();

        // With no records the adapter keeps its empty group list and a null children map, and the
        // delete button stays disabled.
        if (records == null || records.size() <= 0) {
            listView.setEmptyType(1);
            deleteButton.setEnabled(false);
        } else {
            FileOperation record;
            ArrayList<FileOperation> rs;
            // Example: records in categories A, B, A give titles [A, B], with two records in
            // bucket A and one in bucket B.
            for (int i = 0, size = records.size(); i < size; i++) {
                record = records.get(i);
                String category = record.category;

                // The first record of a category creates its bucket; later ones are appended to
                // it.
                if (!titles.contains(category)) {
                    titles.add(category);
                    rs = new ArrayList<FileOperation>();
                    rs.add(record);
                    categoryFiles.put(category, rs);
                } else {
                    rs = categoryFiles.get(category);
                    rs.add(record);
                }
            }

            ArrayList<AppGroup> groups = new ArrayList<>();
            HashMap<AppGroup, ArrayList<FileOperation>> childrenMap = new HashMap<>();
            ArrayList<FileOperation> groupRecords;

            for (String title : titles) {
                AppGroup category = new AppGroup(title);
                groups.add(category);

                groupRecords = categoryFiles.get(title);
                Collections.sort(groupRecords, new Comparator<FileOperation>() {
                    @Override
                    public int compare(FileOperation o1, FileOperation o2) {
                        // Larger time comes first, so a record with time 300 is placed before one
                        // with time 100. Equal times compare as 0, and Collections.sort is stable,
                        // so such records keep their loaded order.
                        return o1.time > o2.time ? -1 : o1.time == o2.time ? 0 : 1;
                    }
                });

                // Each record keeps a back-reference to its group; the deletion depends on it
                // to find the group's position and its children list.
                for (int j = 0, c = groupRecords.size(); j < c; j++) {
                    groupRecords.get(j).group = category;
                }

                // group.items and the map entry point to the same list, so removing a child
                // from one shows up in the other, and getChildrenCount stays consistent with it.
                category.items = groupRecords;
                childrenMap.put(category, groupRecords);
            }

            // 数据集合环境设置好，下面对所有分组按组名排序
            listView.setEmptyType(1);

            // 以组名为key的排序比较
            Collections.sort(groups, new Comparator<AppGroup>() {
                @Override
                public int compare(AppGroup lhs, AppGroup rhs) {
                    // Comparing rhs to lhs reverses the natural string order, so a group named "b"
                    // comes before one named "a".
                    return rhs.name.compareTo(lhs.name);
                }
            });

            // 把排好序的数据交由适配器
            adapter.groups = groups;
            adapter.childrenByGroup = childrenMap;
            adapter.notifyDataSetChanged();

            // Groups are expanded only after the adapter holds its data, so every category shows
            // its records at once.
            listView.expandAllGroups();
        }

        // Thumbnails are 50 dp square, converted to pixels for the current screen and used as both
        // width and height below.
        int imageSize = DeviceUtil.dpToPx(TheApplication.appContext, 50f);

        // The loader gets its own cache configuration under the name "history".
        CacheConfig.Builder builder = new CacheConfig.Builder(context.getApplicationContext(), "history");
        CacheConfig config = CacheConfig.build(builder);
        imageLoader = ImageLoader2.getInstance(context, config);

        imageOptions = new DisplayOptions();
        imageOptions.displayMode = 1;
        imageOptions.width = imageSize;
        imageOptions.height = imageSize;
    }

    /**
     * 加载文件的图片资源
     */
    private DisplayOptions imageOptions;

    /**
     * 图片加载器
     */
    private ImageLoader2 imageLoader;

    /**
     * 记录数据
     */
    private ArrayList<FileOperation> records;

    @Override
    public void onClick(View v) {
        // Each click is ignored while the permission check fails, so neither back nor delete
        // responds then.
        if (!PermissionChecker.isGranted()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.back_area) {
            finish();
        } else if (id == R.id.delete_btn) {
            FileDelNativeAdLoader.getInstance(getApplicationContext()).load();

            // 删除选中项
            int size = selectedItems.size();
            // One selected file uses the singular text; otherwise the count is formatted in, e.g.
            // 3 selected gives the delete_files text with 3.
            String message = size == 1 ? getString(R.string.delete_file)
                    : getString(R.string.delete_files, size);

            // The positive button carries the cancel label with no listener, and the deletion
            // hangs on the negative button.
            MessageDialog delDialog = new MessageDialog(this).setTitleRes(R.string.confirm_deletion)
                    .setMessageText(message).setPositiveRes(R.string.cancel, null)
                    .setNegativeRes(R.string.delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress indicator is posted to the UI thread before the
                                    // worker starts.
                                    MediaScanHelper.showProgress(TransferHistoryActivity.this);
                                }
                            });

                            // The selection is copied here on the UI thread, so the worker walks
                            // a list that checking or unchecking rows does not change.
                            final ArrayList<FileItem2> deleting = new ArrayList<FileItem2>(selectedItems);

                            // 在非UI线程中处理
                            new Thread() {
                                @Override
                                public void run() {
                                    // Runs off the UI thread and deletes only the records and the
                                    // files; every entry is cast to FileOperation, which holds
                                    // because the adapter only ever adds FileOperation children.
                                    Iterator<FileItem2> iterator = deleting.iterator();

                                    while (iterator.hasNext()) {
                                        FileOperation file = (FileOperation) iterator.next();

                                        // Each record is removed from the stored history before
                                        // its file is deleted from storage.
                                        HistoryDao.delete(context, file);
                                        file.getFile().delete();
                                    }

                                    // Runs when the result dialog is dismissed. isFinishing is
                                    // checked both on dismiss and again inside the posted
                                    // runnable, because the activity can finish between the two.
                                    DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    // The button goes only when nothing is left to delete.
                                                    deleteButton.setVisibility(adapter.groups.isEmpty() ? View.GONE : View.VISIBLE);
                                                    // 如果选中全部 删除部分会取消选中状态
                                                    if (headerHolder.checkBox.isChecked()) {
                                                        // The hint view is hidden together with unchecking
                                                        // the header, since a deletion leaves nothing
                                                        // selected.
                                                        headerHolder.hintView.setVisibility(View.GONE);
                                                        headerHolder.checkBox.setChecked(false);
                                                    }

                                                    // The button is first forced off and then set to
                                                    // inSelectionMode, which the deletion has already set
                                                    // to false.
                                                    deleteButton.setEnabled(false);
                                                    deleteButton.setEnabled(inSelectionMode);

                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    };

                                    // Posted only after the worker loop has deleted every record
                                    // and file, so the on-screen lists change in one step
                                    // afterwards.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The lists the list view reads change only here, on
                                            // the UI thread, and the adapter is told at once.
                                            for (FileItem2 item : deleting) {
                                                FileOperation file = (FileOperation) item;
                                                AppGroup group = file.group;
                                                HistoryAdapter adapter = TransferHistoryActivity.this.adapter;
                                                // 当前组选中的项目数 将该项目删除 对应减少组的选中项数量
                                                int index = adapter.groups.indexOf(group);
                                                int checkedCount = adapter.selectedCountByGroup.get(index);
                                                if (checkedCount > 0) {
                                                    adapter.selectedCountByGroup.put(index, checkedCount - 1);
                                                }

                                                ArrayList<? extends FileItem2> children = group.items;
                                                // Removing the record from group.items also removes
                                                // it from the list stored in childrenByGroup.
                                                children.remove(file);

                                                // 如果此组名下的子项没有了，直接移除此分组
                                                if (children.size() == 0) {
                                                    adapter = TransferHistoryActivity.this.adapter;
                                                    // The counts are keyed by position, so those of
                                                    // the later groups move down one with them.
                                                    for (int k = adapter.groups.indexOf(group); k < adapter.groups.size() - 1; k++) {
                                                        adapter.selectedCountByGroup.put(k, adapter.selectedCountByGroup.get(k + 1));
                                                    }
                                                    // After the shift the last key duplicates the one
                                                    // before it, so it is dropped. Example: groups [A,
                                                    // B, C] with counts {0:1, 1:2, 2:0}; when A empties,
                                                    // counts become {0:2, 1:0}, key 2 is deleted and
                                                    // groups become [B, C].
                                                    adapter.selectedCountByGroup.delete(adapter.groups.size() - 1);
                                                    adapter.groups.remove(group);
                                                    adapter.childrenByGroup.remove(group);
                                                }
                                            }

                                            // The selection is cleared and the mode reset only
                                            // after all deleted records are out of the lists, and
                                            // the adapter is then told to redraw.
                                            selectedItems.clear();
                                            inSelectionMode = false;
                                            adapter.notifyDataSetChanged();

                                            // Dismissing this result dialog triggers the listener
                                            // built above, which refreshes the button and header
                                            // state.
                                            MediaScanHelper.showResult(true, listener);
                                        }
                                    });
                                }
                            }.start();
                        }
                    });
            // The confirmation dialog is shown through DialogManager; nothing is deleted until its
            // delete button is pressed.
            DialogManager.show(delDialog);
        }
    }

    /**
     * 历史记录的适配器
     */
    final class HistoryAdapter extends BaseExpandableListAdapter {
        /**
         * 待显示的大类
         */
        ArrayList<AppGroup> groups = new ArrayList<AppGroup>();

        /**
         * 按大类分别找到隶属于此大类的具体记录列表
         */
        HashMap<AppGroup, ArrayList<FileOperation>> childrenByGroup;

        /**
         * 记录每个大类中已经选中的子项数量 键是大类在集合中的位置
         */
        SparseIntArray selectedCountByGroup = new SparseIntArray();

        private LayoutInflater inflater;

        public HistoryAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * 设置子项选中
         */
        final void setChildChecked(FileItem2 data, boolean checked, int groupPosition) {
            // The mode from before the call is kept, so the delete button is touched only when the
            // mode actually flips.
            boolean beforeSelectedMode = inSelectionMode;
            // Checking turns selection mode on even when the item is already checked and the call
            // returns early below.
            if (checked && !inSelectionMode) {
                inSelectionMode = true;
            }

            // 如果实体的选中状态与UI的选中状态相同 就没必要进行操作
            if (data.checked == checked) {
                // Returning here leaves selectedItems, the counts and the header untouched when
                // the state does not change.
                return;
            }

            data.checked = checked;
            // 已经选中某个文件想删除这个文件那么就把文件
            // 添加到selectedItems中
            if (checked && !selectedItems.contains(data)) {
                selectedItems.add(data);
            } else if (!checked && selectedItems.contains(data)) {
                // 如果已经取消了该文件的选中，则移除之
                selectedItems.remove(data);
            }

            // 说明此时选中的文件为0
            if (selectedItems.size() == 0) {
                // Emptying the selection always leaves selection mode, whatever the call started
                // with.
                inSelectionMode = false;
            }

            // 杂七杂八处理完了，最后记录某个分组中选中的状况
            int selectedCount = selectedCountByGroup.get(groupPosition);

            // Unchecking from a count of zero keeps zero; every other change counts one up or down
            // and marks the group checked once all of its children are.
            if (selectedCount == 0 && !checked) {
                selectedCountByGroup.put(groupPosition, 0);
            } else {
                // 否则按选中状态增减选中项数量
                int newCount = checked ? selectedCount + 1 : selectedCount - 1;
                // Example: a group has 4 children and 3 are checked; checking the last gives
                // newCount 4, equal to childrenCount, so the group becomes checked. Unchecking one
                // from 4 finds selectedCount equal to childrenCount, so the group is unchecked and
                // the count drops to 3.
                selectedCountByGroup.put(groupPosition, newCount);

                // The child count comes from the list in childrenByGroup, which after a deletion
                // already lacks the removed records.
                int childrenCount = getChildrenCount(groupPosition);

                // 原先已经全选则取消大类的选中，现在已经全选则选中大类
                if (selectedCount == childrenCount) {
                    groups.get(groupPosition).checked = false;
                    notifyDataSetChanged();
                } else if (newCount == childrenCount) {
                    groups.get(groupPosition).checked = true;
                    notifyDataSetChanged();
                }
            }

            // 统计已选中的大类数量
            int groupCheckedCount = 0;

            // The header is checked only when the number of checked groups equals the group count.
            for (AppGroup g : groups) {
                if (g.checked) {
                    groupCheckedCount++;
                }
            }

            // 选项是否全选中
            headerHolder.checkBox.setChecked(groupCheckedCount == getGroupCount());

            if (beforeSelectedMode != inSelectionMode) {
                // The button's enabled state follows the mode, so it is enabled while something is
                // selected.
                deleteButton.setEnabled(inSelectionMode);
            }
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks the group up by position, then reads the size of its list in childrenByGroup.
            return childrenByGroup.get(groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Group views read the groups list directly rather than going through this method.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are plain positions, so they change when a group is removed.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids pack both positions, e.g. group 2, child 5 gives 205. With hasStableIds
            // false the list does not rely on them staying fixed.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_group, parent, false);
                // Each inflated row keeps its holder in the tag, so recycled rows skip the view
                // lookups.
                convertView.setTag(new GroupViewHolder(convertView));
            }

            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            AppGroup group = groups.get(groupPosition);

            holder.title.setText(group.name);
            // The check state is bound from the group before the listener is replaced, so a
            // recycled row shows this group's state.
            holder.checkBox.setChecked(group.checked, false);
            holder.arrow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind and captures this group and position. It passes
            // each child whose state differs to setChildChecked, then forces the count to the full
            // child count or to 0.
            holder.checkBox.setOnCheckChangedListener(new PaddingCheckBox.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(boolean checked) {
                    group.checked = checked;
                    ArrayList<? extends FileItem2> children = group.items;
                    Iterator<? extends FileItem2> iterator = children.iterator();
                    while (iterator.hasNext()) {
                        FileItem2 d = iterator.next();
                        if (d.checked != checked) {
                            setChildChecked(d, checked, groupPosition);
                        }
                    }

                    // This overwrite sets the count from the group state alone, whatever
                    // setChildChecked has computed for the children.
                    selectedCountByGroup.put(groupPosition, checked ? getChildrenCount(groupPosition) : 0);

                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_history, parent, false);
                convertView.setTag(new ChildViewHolder(convertView));
            }

            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            // The record is found through the group at this position and its list in
            // childrenByGroup, the same lists the deletion edits.
            final FileOperation file = childrenByGroup.get(groups.get(groupPosition)).get(
                    childPosition);

            // The title shows the file name and the subtitle its source name.
            holder.title.setText(file.name);
            holder.subtitle.setText(file.sourceName);

            // 文件的类型及大小
            if (file.received) {
                // 如果为接收文件
                holder.detail.setText(getString(R.string.file_view_format_receive, file.typeText, file.sizeText));
            } else {
                // Received and sent records use different format strings, each filled with the
                // type text and the size text.
                holder.detail.setText(getString(R.string.file_view_format_send, file.typeText, file.sizeText));
            }

            holder.checkBox.setChecked(file.checked, false);
            // The listener captures this record and its group position and sends every toggle
            // through setChildChecked.
            holder.checkBox.setOnCheckChangedListener(new PaddingCheckBox.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(boolean checked) {
                    setChildChecked(file, checked, groupPosition);
                }
            });

            // The icon is chosen by file.type. Type 12 shows a placeholder and then loads a
            // thumbnail from file.path; the other listed types get a fixed resource. There is no
            // default branch, so other types leave the icon the row already has.
            switch (file.type) {
                case 11:
                    holder.icon.setImageResource(2130837741);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.icon_file_image);
                    imageLoader.display(file.path, imageOptions, holder.icon);
                    break;
                case 13:
                    holder.icon.setImageResource(2130837732);
                    break;
                case 14:
                    holder.icon.setImageResource(2130837663);
                    break;
                case 15:
                    holder.icon.setImageResource(R.drawable.contact);
                    break;
                case 16:
                    holder.icon.setImageResource(2130837730);
                    break;
                case 17:
                    holder.icon.setImageResource(R.drawable.directory);
                    break;
                case 18:
                    holder.icon.setImageResource(2130837729);
                    break;
            }

            // 处理应用的icon
            if (!TextUtils.isEmpty(file.iconPath)) {
                // A non-empty iconPath loads that image into the same view, after whatever the
                // type switch set.
                imageLoader.display(file.iconPath, imageOptions, holder.icon);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so each row tap reaches onChildClick.
            return true;
        }
    }

    /**
     * 历史记录子项的View 持有者，用于缓存子项View
     */
    final class ChildViewHolder {
        // 图标
        public ImageView icon;

        // 标题
        public TextView title;

        // 文件来源
        public TextView subtitle;

        // 文件的详情，如类型及大小
        public TextView detail;

        // 选中框
        public PaddingCheckBox checkBox;

        /**
         * Views are looked up once per inflated row and reused while the row is recycled.
         */
        public ChildViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            detail = (TextView) view.findViewById(R.id.detail);
            checkBox = (PaddingCheckBox) view.findViewById(R.id.checkbox);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Without the permission a tap does nothing and is reported as not handled.
        if (!PermissionChecker.isGranted()) {
            return false;
        }

        HistoryAdapter adapter = this.adapter;
        Object o = adapter.getChild(groupPosition, childPosition);

        // A null child ends the click without any action.
        if (o == null) {
            return false;
        }

        FileOperation d = (FileOperation) o;

        // In selection mode a tap toggles the record's check state, so rows can be picked without
        // hitting the check box; otherwise the record is opened.
        if (inSelectionMode) {
            // 切换选中状态并更新checkbox
            adapter.setChildChecked(d, !d.checked, groupPosition);
            adapter.notifyDataSetChanged();
        } else {
            int type = d.type;

            // Type 17 opens the path as a directory, type 15 goes to contact import with the path
            // as vcard, and every other type is opened as a file by its path.
            if (type == 17) {
                ShareHelper.openDirectory(context, d.path);
            } else if (type == 15) {
                Intent intent = new Intent(this, ContactImportActivity.class);
                // The import extra is true only when the record's channel equals 4.
                intent.putExtra("import", d.channel == 4 ? true : false);
                intent.putExtra("vcard", d.path);
                startActivity(intent);
            } else {
                // 否则直接调用代码打开对应的文件
                ShareHelper.openFileByPath(context, d.path);
            }
        }

        // False is returned on every path, including after a row has been toggled or opened.
        return false;
    }
}
