package unnamed;

import java.util.Comparator;

public final class DirFirstPathComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstPathComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Directories always come first and are ordered by name, while files are ordered by full path.
     * Direction flips only within each group.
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
            return sortKey(fileItem.getPath()).compareToIgnoreCase(sortKey(fileItem2.getPath())) * this.direction;
        }
    }
}
