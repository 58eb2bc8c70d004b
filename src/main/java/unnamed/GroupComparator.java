package unnamed;

import java.util.Comparator;

/** Orders the documents list's groups (one per file extension) by name, ignoring case. */
public final class GroupComparator implements Comparator<AppGroup> {
    @Override
    public int compare(AppGroup lhs, AppGroup rhs) {
        // Equal names compare as 0; a null name on either side throws.
        return lhs.name.compareToIgnoreCase(rhs.name);
    }
}
