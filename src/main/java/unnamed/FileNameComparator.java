/*
 * Orders File objects by name, ignoring case, so "apple.txt" sorts before "Banana.txt"; any other
 * object type throws ClassCastException.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    final FilesFragment fragment;

    FileNameComparator(FilesFragment filesFragment) {
        this.fragment = filesFragment;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        return file1.getName().compareToIgnoreCase(file2.getName());
    }
}
