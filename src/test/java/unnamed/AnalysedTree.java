package unnamed;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

/**
 * For the start command (-Dprepare=unnamed.AnalysedTree): makes DiskTest's folder tree in the
 * storage and analyses it, so that the disk analysis result screen has an analysis to show.
 */
public class AnalysedTree implements Runnable {
    @Override
    public void run() {
        try {
            // The tree is made before the analysis, so the scan finds it in the storage root.
            DiskTest.makeTree(Environment.getExternalStorageDirectory());
            DiskTest.analyse(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            // run() cannot throw checked exceptions, so any failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
