/*
 * Compares file items by name ignoring case, with no directory grouping or direction; other object
 * types fail the cast.
 */
package unnamed;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        FileItem leftItem = (FileItem) left;
        FileItem rightItem = (FileItem) right;
        return leftItem.getName().compareToIgnoreCase(rightItem.getName());
    }
}
