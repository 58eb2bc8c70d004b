/*
 * Sorts directories ahead of files whatever the direction. Both groups compare by the
 * case-insensitive sort key of the name, scaled by the base class direction.
 */
package unnamed;

import java.util.Comparator;

public final class DirFirstNameComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstNameComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compare(FileItem lhs, FileItem rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return -1;
        }
        if (lhs.isDirectory() && rhs.isDirectory()) {
            return sortKey(lhs.getName()).compareToIgnoreCase(sortKey(rhs.getName())) * this.direction;
        }
        // At this point lhs is a file, so a directory rhs returns 1 and goes first.
        if (lhs.isDirectory() || rhs.isDirectory()) {
            return (lhs.isDirectory() || !rhs.isDirectory()) ? 0 : 1;
        } else {
            return this.direction * sortKey(lhs.getName()).compareToIgnoreCase(sortKey(rhs.getName()));
        }
    }
}
