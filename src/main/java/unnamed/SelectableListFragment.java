package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.belvoto.filemanager.FileExplorerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectableListFragment extends BaseFileFragment {
    HashSet<AppGroup> selectedGroups;
    public HashSet<FileItem2> selectedItems;
    public boolean selectionMode;

    public SelectableListFragment() {
        super();
        this.selectedItems = new HashSet();
        this.selectedGroups = new HashSet();
    }

    /**
     * When in selection mode, this leaves the mode, clears every selection and returns true;
     * otherwise it returns false and changes nothing.
     */
    @Override
    public boolean hasHeader() {
        boolean v0 = true;
        if(this.selectionMode && this.activity != null) {
            this.clearSelection();
            this.activity.exitSelectionMode(true);
            this.selectedGroups.clear();
            this.selectedItems.clear();
        }
        else {
            v0 = false;
        }

        return v0;
    }

    /**
     * Unchecks and forgets every selected item before new data arrives, so no checked flag stays
     * on a reloaded item.
     */
    @Override
    public void loadData() {
        this.selectionMode = false;
        Iterator<FileItem2> v1 = this.selectedItems.iterator();
        while(v1.hasNext()) {
            v1.next().checked = false;
        }

        this.selectedItems.clear();
    }

    protected void clearSelection() {
        if(!this.selectedItems.isEmpty()) {
            Iterator<FileItem2> v1 = this.selectedItems.iterator();
            while(v1.hasNext()) {
                v1.next().checked = false;
            }

            this.selectedItems.clear();
        }

        this.selectionMode = false;
    }

    public final boolean hasSelection() {
        return !this.selectedItems.isEmpty();
    }

    @Override
    public boolean supportsLongClick() {
        if(this.selectedItems.size() == 1) {
            return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(this.activity != null) {
            FileExplorerActivity v0 = this.activity;
            if(v0.fab != null) {
                v0.fab.setVisibility(0);
            }
        }
    }

    /**
     * Initiator 2 is the default. Group 0 in two-group mode passes 1 instead.
     */
    final void setItemSelected(FileItem2 item, boolean selected) {
        this.setItemSelectedFrom(item, selected, 2);
    }

    /**
     * The activity hears only a change in mode, not each item; the title shows the count only
     * while in selection mode.
     */
    final void setItemSelectedFrom(FileItem2 item, boolean selected, int initiator) {
        boolean v1 = this.selectionMode;
        if(selected) {
            this.selectedItems.add(item);
            this.selectionMode = true;
        }
        else {
            this.selectedItems.remove(item);
            if(this.selectedItems.size() == 0) {
                this.selectionMode = false;
            }
        }

        if(this.selectionMode != v1) {
            this.activity.setMultiSelect(this.selectionMode, initiator);
        }

        if(this.selectionMode) {
            this.setTitle(this.selectedItems.size() + " " + this.getString(2131296668));
            return;
        }

        return;
    }

    /**
     * groupCounts holds how many children in each group are checked. toggleChild compares it with
     * the group size to set or clear the group check, so every path that changes checks must keep
     * it in step.
     */
    abstract class SelectableAdapter<T extends FileItem2> extends BaseExpandableListAdapter {
        private SparseIntArray groupCounts;
        protected LayoutInflater inflater;
        private List<T> allItems;
        protected List<AppGroup> groups;
        HashMap<AppGroup, ArrayList<T>> groupedItems;
        private boolean singleGroupMode;

        SelectableAdapter(LayoutInflater inflater, boolean singleGroup) {
            super();
            this.groups = new ArrayList();
            this.groupedItems = new HashMap();
            this.allItems = new ArrayList();
            this.groupCounts = new SparseIntArray();
            this.singleGroupMode = false;
            this.inflater = inflater;
            // singleGroupMode is the inverse of the flag passed in. Only the one-argument
            // constructor (flag true) installs the select-all toggle listener.
            this.singleGroupMode = !singleGroup;
            if((SelectableListFragment.this.activity != null) && (singleGroup)) {
                SelectableListFragment.this.activity.toggleListener = new FileExplorerActivity.OnToggleListener() {
                    @Override
                    public final void onToggle(boolean select) {
                        if(SelectableListFragment.this.activity != null) {
                            SelectableAdapter.this.selectAll(select);
                        }
                    }
                };
            }
        }

        SelectableAdapter(LayoutInflater inflater) {
            this(inflater, true);
        }

        final void clearSelection() {
            Iterator v1 = this.groups.iterator();
            while(v1.hasNext()) {
                ((AppGroup) v1.next()).checked = false;
            }

            this.groupCounts.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * allItems joins every group for select-all and for the all-selected comparison. Its order
         * follows map iteration, not group order.
         */
        public final void setData(List<AppGroup> groups, HashMap<AppGroup, ArrayList<T>> data) {
            this.groups.clear();
            this.groups.addAll(groups);
            this.groupedItems.clear();
            this.groupedItems.putAll(data);
            this.allItems.clear();
            for(Map.Entry<AppGroup, ArrayList<T>> v2 : this.groupedItems.entrySet()) {
                this.allItems.addAll(v2.getValue());
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public boolean isChildSelectable(int arg1, int arg2) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no entry in the map counts as having no children instead of throwing.
            ArrayList children = this.groupedItems.get(this.groups.get(groupPosition));
            if(children == null) {
                return 0;
            }

            return children.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.groupedItems.get(this.groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (long)groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long)childPosition;
        }

        void onGroupOpened(int groupPosition) {
        }

        void onGroupClosed(int groupPosition) {
        }

        // with two groups, selecting in one group clears the other
        final void setGroupSelected(boolean selected, int groupPosition) {
            AppGroup v0;
            // With exactly two groups, 1 - groupPosition gives the other group: position 0 gives
            // 1, position 1 gives 0. That group is unchecked and its count reset.
            if(this.singleGroupMode && (selected) && (this.groups.size() == 2)) {
                int v3 = 1;
                if(groupPosition == 0) {
                    v3 = 2;
                }

                v3 += -1;
                v0 = this.groups.get(v3);
                if(v0 != null) {
                    if(v0.checked) {
                        v0.checked = false;
                        SelectableListFragment.this.selectedGroups.remove(v0);
                    }

                    Iterator v4 = v0.items.iterator();
                    while(v4.hasNext()) {
                        Object v0_1 = v4.next();
                        if(!((FileItem2)v0_1).checked) {
                            continue;
                        }

                        ((FileItem2)v0_1).checked = false;
                        if(groupPosition == 0) {
                            SelectableListFragment.this.setItemSelectedFrom(((FileItem2)v0_1), false, 1);
                        }
                        else {
                            SelectableListFragment.this.setItemSelected(((FileItem2)v0_1), false);
                        }
                    }
                }

                this.groupCounts.put(v3, 0);
            }
        }

        /**
         * Item flags are set one by one, then selectedItems is refilled at once and each group's
         * count is set to its full size. Deselecting clears the counts instead.
         */
        final void selectAll(boolean select) {
            SelectableListFragment.this.selectedItems.clear();
            SelectableListFragment.this.selectedGroups.clear();
            Iterator v1 = this.allItems.iterator();
            while(v1.hasNext()) {
                Object v0 = v1.next();
                ((T)v0).checked = select;
                SelectableListFragment.this.setItemSelected(((FileItem2)v0), select);
            }

            SelectableListFragment.this.activity.setAllSelected(select);
            if(select) {
                SelectableListFragment.this.selectedItems.addAll(this.allItems);
                SelectableListFragment.this.selectedGroups.clear();
                int v4 = 0;
                Iterator v5 = this.groups.iterator();
                while(v5.hasNext()) {
                    Object v1_1 = v5.next();
                    ((AppGroup)v1_1).checked = true;
                    SelectableListFragment.this.selectedGroups.add(((AppGroup)v1_1));
                    this.groupCounts.put(v4, ((AppGroup)v1_1).items.size());
                    ++v4;
                }

                this.notifyDataSetChanged();
                return;
            }

            this.clearSelection();
        }

        public final void toggleChild(FileItem2 v, int groupPosition) {
            boolean v0 = !v.checked;
            this.setGroupSelected(v0, groupPosition);
            v.checked = v0;
            if((this.singleGroupMode) && (groupPosition == 0)) {
                SelectableListFragment.this.setItemSelectedFrom(v, v0, 1);
            }
            else {
                SelectableListFragment.this.setItemSelected(v, v0);
            }

            // v4 is the count before the toggle. A group that was full loses its check on any
            // change, and one that just became full gains it.
            int v4 = this.groupCounts.get(groupPosition);
            int v3 = v4;
            if(v0) {
                ++v3;
            }
            else {
                --v3;
            }

            this.groupCounts.put(groupPosition, v3);
            if(groupPosition < this.groups.size()) {
                AppGroup v1 = this.groups.get(groupPosition);
                int v2 = v1.items.size();
                if(v4 == v2) {
                    v1.checked = false;
                    SelectableListFragment.this.selectedGroups.remove(v1);
                }
                else {
                    if(v3 == v2) {
                        this.onGroupClosed(groupPosition);
                        v1.checked = true;
                        SelectableListFragment.this.selectedGroups.add(v1);
                    }
                }

                FileExplorerActivity v2_1 = SelectableListFragment.this.activity;
                boolean v0_1 = true;
                // Select-all shows as on only when every item across all groups is selected.
                if(SelectableListFragment.this.selectedItems.size() != this.allItems.size()) {
                    v0_1 = false;
                }

                v2_1.setAllSelected(v0_1);
                this.notifyDataSetChanged();
            }
        }

        protected final T getItem(int groupPosition, int childPosition) {
            return this.groupedItems.get(this.groups.get(groupPosition)).get(childPosition);
        }

        final void bindChildCheckBox(View something, final FileItem2 item, final int groupPosition) {
            something.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg3) {
                    SelectableAdapter.this.toggleChild(item, groupPosition);
                }
            });
        }

        protected final void bindGroupCheckBox(View arg3, final AppGroup group, final int groupPosition) {
            arg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg6) {
                    // v1 is the new state: the opposite of the group's current check. Only
                    // children whose check differs are changed, so the selection count does not
                    // drift.
                    boolean v1 = false;
                    boolean v0 = true;
                    if(!group.checked) {
                        v1 = true;
                    }

                    if(v1) {
                        SelectableAdapter.this.onGroupClosed(groupPosition);
                    }

                    SelectableAdapter.this.setGroupSelected(v1, groupPosition);
                    group.checked = v1;
                    Iterator v2 = group.items.iterator();
                    while(v2.hasNext()) {
                        Object v0_1 = v2.next();
                        if(((FileItem2)v0_1).checked == v1) {
                            continue;
                        }

                        ((FileItem2)v0_1).checked = v1;
                        if((SelectableAdapter.this.singleGroupMode) && (groupPosition == 0)) {
                            SelectableListFragment.this.setItemSelectedFrom(((FileItem2)v0_1), v1, 1);
                        }
                        else {
                            SelectableListFragment.this.setItemSelected(((FileItem2)v0_1), v1);
                        }
                    }

                    if(v1) {
                        SelectableListFragment.this.selectedGroups.add(group);
                    }
                    else {
                        SelectableListFragment.this.selectedGroups.remove(group);
                    }

                    // The count matches the new state: full size when checked, 0 when not.
                    SelectableAdapter.this.groupCounts.put(groupPosition, v1 ? group.items.size() : 0);
                    FileExplorerActivity v6 = SelectableListFragment.this.activity;
                    if(SelectableListFragment.this.selectedGroups.size() != SelectableAdapter.this.groups.size()) {
                        v0 = false;
                    }

                    v6.setAllSelected(v0);
                    SelectableAdapter.this.notifyDataSetChanged();
                    SelectableAdapter.this.onGroupOpened(groupPosition);
                }
            });
        }
    }
}
