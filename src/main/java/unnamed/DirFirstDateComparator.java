package unnamed;

import java.util.Comparator;

public final class DirFirstDateComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstDateComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Directories always come first and are ordered by name, while files are ordered by
     * last-modified time. Direction flips only within each group.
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
            return this.direction * Long.valueOf(fileItem.getLastModified()).compareTo(Long.valueOf(fileItem2.getLastModified()));
        }
    }
}
