/*
 * Feeds an expandable list whose group rows show only a title, drawn by configureHeader. The
 * pinned header uses the same configureHeader. Child rows show a title with a 16 dp start icon and
 * may show a badge, depending on the action id and AdPromptGate. groupStatus records each group's
 * expanded (1) or collapsed (0) state from the expand and collapse callbacks, and
 * getGroupClickStatus returns it to the pinned-header list. A group that has never been expanded
 * reads 0, because SparseIntArray gives 0 for a key it does not hold.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvoto.filemanager.widget.PinnedHeaderExpandableListView;
import com.belvoto.transfer.R;

import java.util.ArrayList;

/**
 * The drawer's list: group titles, and item rows with their icon (16 dp) and, for the app lock,
 * notification box and smart lock items, a badge while AdPromptGate says it is due.
 */
public class GroupedAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    public ArrayList<ListItem> groups = new ArrayList<ListItem>();
    public ExpandableListView listView;
    private final LayoutInflater inflater;
    /** Per group: 1 expanded, 0 collapsed. */
    private final SparseIntArray groupStatus = new SparseIntArray();

    public GroupedAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so they are not kept across changes to
        // groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(2130968648, parent, false);
        }
        // The same call fills the pinned header, so a group row and the header always show the
        // same title.
        configureHeader(convertView, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its views in a ViewHolder tag, and a recycled row reads them back from
        // that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.background = convertView.findViewById(R.id.badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListItem item = (ListItem) getChild(groupPosition, childPosition);
        holder.title.setText(item.titleId);
        Drawable icon = AppResources.getDrawableById(item.iconId);
        // Converts 16 dp to pixels for this screen. The bounds must be set, because
        // setCompoundDrawablesRelative draws the icon at the size given by its bounds.
        int size = DeviceUtil.dpToPx(inflater.getContext(), 16.0F);
        icon.setBounds(0, 0, size, size);
        holder.title.setCompoundDrawablesRelative(icon, null, null, null);
        // The else branch matters because a recycled row may still carry the badge of an item it
        // showed before.
        if (isBadgeDue(item.actionId)) {
            holder.background.setBackgroundResource(R.drawable.drawer_badge);
        } else {
            AppResources.clearBackground(holder.background);
        }
        return convertView;
    }

    private boolean isBadgeDue(int actionId) {
        AdPromptGate gate = AdPromptGate.getInstance(inflater.getContext());
        // Only action ids 21, 22 and 23 can get a badge; any other id gives false. For example, id
        // 22 shows the badge only while shouldShowNotificationBox is true.
        return actionId == 21 ? gate.shouldShowAppLocker()
                : actionId == 22 ? gate.shouldShowNotificationBox()
                : actionId == 23 && gate.shouldShowSmartLocker();
    }

    @Override
    public void configureHeader(View header, int groupPosition) {
        ((TextView) header.findViewById(R.id.title)).setText(groups.get(groupPosition).titleId);
    }

    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatus.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatus.get(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        setGroupClickStatus(groupPosition, 1);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        setGroupClickStatus(groupPosition, 0);
    }
}
