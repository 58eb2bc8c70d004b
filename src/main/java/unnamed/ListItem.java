package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** An entry of the drawer: a group (its title and children) or an item (icon, title and action id). */
public class ListItem {
    public int iconId;
    public int titleId;
    /** The third argument of the item constructor; the drawer reads nothing from it. */
    public boolean flag;
    public int actionId;
    /** 0 for an item whose click runs its action. */
    public int type;
    public ArrayList<ListItem> children;

    public ListItem(int titleId, ListItem... children) {
        this.titleId = titleId;
        this.children = new ArrayList<ListItem>(Arrays.asList(children));
    }

    public ListItem(int iconId, int titleId, boolean flag, int actionId) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.flag = flag;
        this.actionId = actionId;
    }
}
