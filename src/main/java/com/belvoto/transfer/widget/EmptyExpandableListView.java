package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/** An expandable list with the EmptyView that shows in its place while it has no groups. */
public class EmptyExpandableListView extends FrameLayout {
    public final ExpandableListView innerList;
    private final EmptyView emptyView;

    public EmptyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerList = new ExpandableListView(context);
        // The group rows draw their own arrow (GroupViewHolder.arrow).
        innerList.setGroupIndicator(null);
        emptyView = new EmptyView(context);
        addView(innerList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The empty view is added last so it lies above the list; setEmptyView then switches the
        // visibility of the two by whether the adapter has groups.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        innerList.setEmptyView(emptyView);
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        innerList.setAdapter(adapter);
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        innerList.setOnChildClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        innerList.setOnItemLongClickListener(listener);
    }

    public void setEmptyType(int type) {
        emptyView.setEmptyType(type);
    }

    public void setNoContentTextRes(int resId) {
        emptyView.setNoContentTextRes(resId);
    }

    /** The load is over: from now on an empty list says that it has nothing, not "loading". */
    public void onDataLoaded() {
        emptyView.setEmptyType(1);
    }

    public void expandAllGroups() {
        // Needs setAdapter first, since the adapter is null before. The group count is read once
        // at the start.
        for (int i = 0, count = innerList.getExpandableListAdapter().getGroupCount(); i < count; i++) {
            innerList.expandGroup(i);
        }
    }

    public void scrollToGroup(int groupPosition) {
        // setSelectedGroup scrolls so that the group sits at the top of the list.
        innerList.setSelectedGroup(groupPosition);
    }

    public ExpandableListView getListView() {
        return innerList;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }
}
