package unnamed;

import java.util.Comparator;

public final class DirFirstNameComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstNameComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Directories always come first, and both directories and files are ordered by sort key of the
     * name. Direction flips only within each group.
     */
    @Override
    public final int compare(FileItem fileItem, FileItem fileItem2) {
        if (fileItem.isDirectory() && !fileItem2.isDirectory()) {
            return -1;
        }
        if (fileItem.isDirectory() && fileItem2.isDirectory()) {
            return sortKey(fileItem.getName()).compareToIgnoreCase(sortKey(fileItem2.getName())) * this.direction;
        }
        if (fileItem.isDirectory() || fileItem2.isDirectory()) {
            return (fileItem.isDirectory() || !fileItem2.isDirectory()) ? 0 : 1;
        } else {
            return this.direction * sortKey(fileItem.getName()).compareToIgnoreCase(sortKey(fileItem2.getName()));
        }
    }
}
