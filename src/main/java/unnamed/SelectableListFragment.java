/*
 * Holds selection state for list fragments: a set of selected items, a set of selected groups and
 * a selectionMode flag. SelectableAdapter is an expandable-list adapter over groups of items; it
 * keeps item checks, group checks and per-group checked counts in step with those sets. Every item
 * change goes through setItemSelectedFrom, which turns selection mode on or off as the set fills
 * or empties, tells the activity only when the mode flips and sets the title to the count.
 * toggleChild, the group checkbox handler and selectAll all route through it. In singleGroupMode
 * with exactly two groups, setGroupSelected first clears the other group so the checks stay within
 * one group.
 */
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

/**
 * selectedGroups is package-private so SelectableAdapter can update it alongside selectedItems.
 */
public class SelectableListFragment extends BaseFileFragment {
    HashSet<AppGroup> selectedGroups;
    public HashSet<FileItem2> selectedItems;
    public boolean selectionMode;

    public SelectableListFragment() {
        super();
        this.selectedItems = new HashSet();
        this.selectedGroups = new HashSet();
    }

    @Override
    public boolean handleBack() {
        boolean handled = true;
        // Handles back only in selection mode with an activity present; otherwise it returns false
        // so normal back handling runs.
        if(this.selectionMode && this.activity != null) {
            this.clearSelection();
            this.activity.exitSelectionMode(true);
            // selectedGroups is emptied here but not by clearSelection.
            this.selectedGroups.clear();
            this.selectedItems.clear();
        }
        else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void loadData() {
        // Resets the selection before a reload so checks on items about to be replaced do not
        // linger in selectedItems.
        this.selectionMode = false;
        Iterator<FileItem2> iterator = this.selectedItems.iterator();
        while(iterator.hasNext()) {
            iterator.next().checked = false;
        }

        this.selectedItems.clear();
    }

    protected void clearSelection() {
        // Unchecks each item so a reused item object shows unchecked.
        if(!this.selectedItems.isEmpty()) {
            Iterator<FileItem2> iterator = this.selectedItems.iterator();
            while(iterator.hasNext()) {
                iterator.next().checked = false;
            }

            this.selectedItems.clear();
        }

        // The activity is not told here; handleBack calls exitSelectionMode itself.
        this.selectionMode = false;
    }

    public final boolean hasSelection() {
        return !this.selectedItems.isEmpty();
    }

    @Override
    public boolean supportsLongClick() {
        // true only when exactly one item is selected.
        if(this.selectedItems.size() == 1) {
            return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(this.activity != null) {
            FileExplorerActivity explorer = this.activity;
            if(explorer.fab != null) {
                explorer.fab.setVisibility(View.VISIBLE);
            }
        }
    }

    final void setItemSelected(FileItem2 item, boolean selected) {
        // Passes 2 as initiator; the adapter passes 1 instead for group 0 in singleGroupMode.
        this.setItemSelectedFrom(item, selected, 2);
    }

    final void setItemSelectedFrom(FileItem2 item, boolean selected, int initiator) {
        // Comparing against the old mode makes setMultiSelect fire only on a flip: the first add
        // turns false to true, a second add changes nothing, and removing the last item turns it
        // back.
        boolean wasSelectionMode = this.selectionMode;
        if(selected) {
            // A HashSet ignores an item already present, so a repeated add leaves the count
            // unchanged.
            this.selectedItems.add(item);
            this.selectionMode = true;
        }
        else {
            this.selectedItems.remove(item);
            if(this.selectedItems.size() == 0) {
                this.selectionMode = false;
            }
        }

        if(this.selectionMode != wasSelectionMode) {
            // activity is used without a null check here.
            this.activity.setMultiSelect(this.selectionMode, initiator);
        }

        if(this.selectionMode) {
            // Three selected items give "3 " followed by the string resource; the title is left as
            // it is once selection mode ends.
            this.setTitle(this.selectedItems.size() + " " + this.getString(2131296668));
            return;
        }

        return;
    }

    abstract class SelectableAdapter<T extends FileItem2> extends BaseExpandableListAdapter {
        /**
         * Checked-child count per group position; SparseIntArray.get returns 0 for a position
         * never stored.
         */
        private SparseIntArray groupCounts;
        protected LayoutInflater inflater;
        /**
         * Every item of every group, flattened by setData; selectAll and the all-selected test
         * compare against it.
         */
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
            // The flag is inverted: AppListAdapter passes false and gets true; the one-argument
            // constructor passes true, gets false and registers the activity's select-all toggle.
            this.singleGroupMode = !singleGroup;
            if((SelectableListFragment.this.activity != null) && (singleGroup)) {
                // Replaces any toggle listener the activity already had.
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
            // Resets group checks and counts only; item checks are reset by the fragment's
            // clearSelection.
            Iterator<AppGroup> iterator = this.groups.iterator();
            while(iterator.hasNext()) {
                iterator.next().checked = false;
            }

            this.groupCounts.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The list and map are copied into the adapter's own containers, so the caller can later
         * add groups to its own (as LoadAppsTask does) without changing what the adapter shows;
         * the per-group item lists are shared, and groupCounts is not reset.
         */
        public final void setData(List<AppGroup> groups, HashMap<AppGroup, ArrayList<T>> data) {
            this.groups.clear();
            this.groups.addAll(groups);
            this.groupedItems.clear();
            this.groupedItems.putAll(data);
            this.allItems.clear();
            // allItems follows HashMap order, not group order.
            for(Map.Entry<AppGroup, ArrayList<T>> entry : this.groupedItems.entrySet()) {
                this.allItems.addAll(entry.getValue());
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no map entry counts as having no children.
            ArrayList children = this.groupedItems.get(this.groups.get(groupPosition));
            if(children == null) {
                return 0;
            }

            return children.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Unlike getChildrenCount, this expects the group to have a list in the map.
            return this.groupedItems.get(this.groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, so child ids repeat across groups; hasStableIds reports false
            // accordingly.
            return (long)groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long)childPosition;
        }

        /**
         * No-op hooks; AppListAdapter overrides both.
         */
        void onGroupOpened(int groupPosition) {
        }

        void onGroupClosed(int groupPosition) {
        }

        // with two groups, selecting in one group clears the other
        final void setGroupSelected(boolean selected, int groupPosition) {
            AppGroup otherGroup;
            // Acts only when checking, in singleGroupMode, with exactly two groups.
            if(this.singleGroupMode && (selected) && (this.groups.size() == 2)) {
                // Position 0 gives 2 - 1 = 1; any other position gives 1 - 1 = 0, so the opposite
                // group is picked either way.
                int otherPosition = 1;
                if(groupPosition == 0) {
                    otherPosition = 2;
                }

                otherPosition += -1;
                otherGroup = this.groups.get(otherPosition);
                if(otherGroup != null) {
                    if(otherGroup.checked) {
                        otherGroup.checked = false;
                        SelectableListFragment.this.selectedGroups.remove(otherGroup);
                    }

                    // Each checked child of the other group is unchecked and removed from the
                    // selection, using the same initiator rule as toggleChild.
                    Iterator<? extends FileItem2> children = otherGroup.items.iterator();
                    while(children.hasNext()) {
                        FileItem2 child = children.next();
                        if(!child.checked) {
                            continue;
                        }

                        child.checked = false;
                        if(groupPosition == 0) {
                            SelectableListFragment.this.setItemSelectedFrom(child, false, 1);
                        }
                        else {
                            SelectableListFragment.this.setItemSelected(child, false);
                        }
                    }
                }

                // The other group now has no checked children, so its count drops to 0.
                this.groupCounts.put(otherPosition, 0);
            }
        }

        final void selectAll(boolean select) {
            // Both sets are emptied first, then setItemSelected adds or removes each item,
            // updating mode and title as it goes.
            SelectableListFragment.this.selectedItems.clear();
            SelectableListFragment.this.selectedGroups.clear();
            Iterator<T> items = this.allItems.iterator();
            while(items.hasNext()) {
                T item = items.next();
                item.checked = select;
                SelectableListFragment.this.setItemSelected(item, select);
            }

            SelectableListFragment.this.activity.setAllSelected(select);
            if(select) {
                // Every item was already added in the loop; the HashSet ignores the repeats.
                SelectableListFragment.this.selectedItems.addAll(this.allItems);
                SelectableListFragment.this.selectedGroups.clear();
                int position = 0;
                Iterator<AppGroup> groupIterator = this.groups.iterator();
                while(groupIterator.hasNext()) {
                    AppGroup group = groupIterator.next();
                    group.checked = true;
                    SelectableListFragment.this.selectedGroups.add(group);
                    // Counts are set to full sizes so a later toggleChild sees countBefore equal
                    // to size and unchecks that group.
                    this.groupCounts.put(position, group.items.size());
                    ++position;
                }

                this.notifyDataSetChanged();
                return;
            }

            // Deselecting resets group checks and counts; the loop above has already unchecked
            // every item.
            this.clearSelection();
        }

        public final void toggleChild(FileItem2 item, int groupPosition) {
            boolean checked = !item.checked;
            // Called before the item's flag changes, so clearing the other group leaves this item
            // alone.
            this.setGroupSelected(checked, groupPosition);
            item.checked = checked;
            if((this.singleGroupMode) && (groupPosition == 0)) {
                SelectableListFragment.this.setItemSelectedFrom(item, checked, 1);
            }
            else {
                SelectableListFragment.this.setItemSelected(item, checked);
            }

            // countBefore is the count before the toggle. A group that was full loses its check on any
            // change, and one that just became full gains it.
            int countBefore = this.groupCounts.get(groupPosition);
            int count = countBefore;
            if(checked) {
                ++count;
            }
            else {
                --count;
            }

            this.groupCounts.put(groupPosition, count);
            // Guards against a position beyond the current groups; counts are still stored for it.
            if(groupPosition < this.groups.size()) {
                AppGroup group = this.groups.get(groupPosition);
                int size = group.items.size();
                // A group of 3 with count 2: checking one more gives countBefore 2 and count 3, so
                // the group becomes checked; unchecking then gives countBefore 3, so it loses its
                // check and count returns to 2.
                if(countBefore == size) {
                    group.checked = false;
                    SelectableListFragment.this.selectedGroups.remove(group);
                }
                else {
                    if(count == size) {
                        this.onGroupClosed(groupPosition);
                        group.checked = true;
                        SelectableListFragment.this.selectedGroups.add(group);
                    }
                }

                boolean allSelected = true;
                // All-selected means the selection holds as many items as allItems.
                if(SelectableListFragment.this.selectedItems.size() != this.allItems.size()) {
                    allSelected = false;
                }

                SelectableListFragment.this.activity.setAllSelected(allSelected);
                this.notifyDataSetChanged();
            }
        }

        protected final T getItem(int groupPosition, int childPosition) {
            return this.groupedItems.get(this.groups.get(groupPosition)).get(childPosition);
        }

        final void bindChildCheckBox(View checkBox, final FileItem2 item, final int groupPosition) {
            // The listener keeps the item and position from bind time; getChildView rebinds it on
            // each bind.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    SelectableAdapter.this.toggleChild(item, groupPosition);
                }
            });
        }

        protected final void bindGroupCheckBox(View checkBox, final AppGroup group, final int groupPosition) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // checked is the new state: the opposite of the group's current check. Only
                    // children whose check differs are changed, so the selection count does not
                    // drift.
                    boolean checked = false;
                    boolean allSelected = true;
                    if(!group.checked) {
                        checked = true;
                    }

                    if(checked) {
                        // Checking a group calls onGroupClosed first, which in AppListAdapter
                        // records a counter for position 0 or 1.
                        SelectableAdapter.this.onGroupClosed(groupPosition);
                    }

                    SelectableAdapter.this.setGroupSelected(checked, groupPosition);
                    group.checked = checked;
                    Iterator<? extends FileItem2> children = group.items.iterator();
                    while(children.hasNext()) {
                        FileItem2 child = children.next();
                        if(child.checked == checked) {
                            continue;
                        }

                        child.checked = checked;
                        if((SelectableAdapter.this.singleGroupMode) && (groupPosition == 0)) {
                            SelectableListFragment.this.setItemSelectedFrom(child, checked, 1);
                        }
                        else {
                            SelectableListFragment.this.setItemSelected(child, checked);
                        }
                    }

                    if(checked) {
                        SelectableListFragment.this.selectedGroups.add(group);
                    }
                    else {
                        SelectableListFragment.this.selectedGroups.remove(group);
                    }

                    // The count is set directly to full or zero, matching the children just
                    // changed.
                    SelectableAdapter.this.groupCounts.put(groupPosition, checked ? group.items.size() : 0);
                    // Here all-selected is judged by checked groups, whereas toggleChild compares
                    // item counts.
                    if(SelectableListFragment.this.selectedGroups.size() != SelectableAdapter.this.groups.size()) {
                        allSelected = false;
                    }

                    SelectableListFragment.this.activity.setAllSelected(allSelected);
                    SelectableAdapter.this.notifyDataSetChanged();
                    // In AppListAdapter this scrolls the list to the group just changed.
                    SelectableAdapter.this.onGroupOpened(groupPosition);
                }
            });
        }
    }
}
