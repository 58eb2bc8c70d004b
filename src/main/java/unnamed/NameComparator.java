package unnamed;

import java.util.Comparator;

/**
 * Compares names case-insensitively, without transliteration or the directory-first rule.
 */
public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        FileItem fileItem = (FileItem) obj;
        FileItem fileItem2 = (FileItem) obj2;
        return fileItem.getName().compareToIgnoreCase(fileItem2.getName());
    }
}
