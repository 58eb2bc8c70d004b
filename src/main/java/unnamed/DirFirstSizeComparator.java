package unnamed;

import java.util.Comparator;

public final class DirFirstSizeComparator extends SortComparatorBase implements Comparator<FileItem> {
    public DirFirstSizeComparator(boolean ascending) {
        super(ascending);
    }

    /**
     * Directories always come first whatever the direction, and both groups are ordered by size.
     * Only the file-file and directory-directory results are flipped by the direction.
     */
    @Override
    public final int compare(FileItem fileItem, FileItem fileItem2) {
        if (fileItem.isDirectory() && !fileItem2.isDirectory()) {
            return -1;
        }
        if (fileItem.isDirectory() && fileItem2.isDirectory()) {
            return this.direction * Long.valueOf(fileItem.getSize()).compareTo(Long.valueOf(fileItem2.getSize()));
        }
        if (fileItem.isDirectory() || fileItem2.isDirectory()) {
            return (fileItem.isDirectory() || !fileItem2.isDirectory()) ? 0 : 1;
        } else {
            return this.direction * Long.valueOf(fileItem.getSize()).compareTo(Long.valueOf(fileItem2.getSize()));
        }
    }
}
