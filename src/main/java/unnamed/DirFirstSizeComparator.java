/*
 * Sorts directories ahead of files whatever the direction. Directories and files each compare by
 * size, scaled by the base class direction, with no name tie-break.
 */
package unnamed;

import java.util.Comparator;

public final class DirFirstSizeComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstSizeComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compare(FileItem lhs, FileItem rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return -1;
        }
        if (lhs.isDirectory() && rhs.isDirectory()) {
            return this.direction * Long.valueOf(lhs.getSize()).compareTo(Long.valueOf(rhs.getSize()));
        }
        // At this point lhs is a file, so a directory rhs returns 1 and goes first.
        if (lhs.isDirectory() || rhs.isDirectory()) {
            return (lhs.isDirectory() || !rhs.isDirectory()) ? 0 : 1;
        } else {
            return this.direction * Long.valueOf(lhs.getSize()).compareTo(Long.valueOf(rhs.getSize()));
        }
    }
}
