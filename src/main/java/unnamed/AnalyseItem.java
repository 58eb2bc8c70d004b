package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One finding of a disk analysis that the result screen shows: the files of a card, their count
 * and their bytes. The card's file list takes deleted files off while the result screen shows it.
 */
public abstract class AnalyseItem {
    /**
     * The list and the size take concurrent updates, while count is a plain field.
     */
    public final List<File> files = Collections.synchronizedList(new ArrayList<File>());
    public final AtomicLong size = new AtomicLong();
    public int count;

    void add(File file, long length) {
        files.add(file);
        size.addAndGet(length);
        count++;
    }

    /** Takes a deleted file off, with the length it had. */
    public void remove(File file, long length) {
        // A file that is not in the list, or was already removed, leaves size and count unchanged.
        // The length must be the one that was added.
        if (files.remove(file)) {
            size.addAndGet(-length);
            count--;
        }
    }
}
