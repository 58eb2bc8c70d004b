package unnamed;

import java.util.ArrayList;

/** A titled group of a selectable list, with its children. */
public class AppGroup {
    public String name;
    public boolean checked;
    /**
     * Through this wildcard type, nothing but null can be added, so callers assign a whole list.
     */
    public ArrayList<? extends FileItem2> items = new ArrayList<>();

    public AppGroup(String name) {
        this.name = name;
    }
}
