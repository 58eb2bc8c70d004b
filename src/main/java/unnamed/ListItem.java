package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** An entry of the drawer: a group (its title and children) or an item (icon, title and action id). */
public class ListItem {
    public int iconId;
    public int titleId;
    public int actionId;
    /** 0 for an item whose click runs its action. */
    public int type;
    public ArrayList<ListItem> children;

    /**
     * A group: its icon, action id and type stay 0.
     */
    public ListItem(int titleId, ListItem... children) {
        this.titleId = titleId;
        this.children = new ArrayList<ListItem>(Arrays.asList(children));
    }

    /** The drawer reads nothing from the flag. */
    public ListItem(int iconId, int titleId, boolean flag, int actionId) {
        // An item: children stays null, and type 0 makes a click run the action.
        this.iconId = iconId;
        this.titleId = titleId;
        this.actionId = actionId;
    }
}
