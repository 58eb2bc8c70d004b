/*
 * Sorts directories ahead of files whatever the direction. Directories compare by the sort key of
 * their names, but files by the sort key of their full path, case-insensitively and scaled by
 * direction.
 */
package unnamed;

import java.util.Comparator;

public final class DirFirstPathComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstPathComparator(boolean ascending) {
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
            return sortKey(lhs.getPath()).compareToIgnoreCase(sortKey(rhs.getPath())) * this.direction;
        }
    }
}
