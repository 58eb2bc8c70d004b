package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A disk analysis from start to result: it runs while the ScanTask walks the storage, then finds
 * the duplicates among the files of equal length by their content, sums what cleaning could free,
 * puts it all in AnalyseResult and AnalysisHistory and tells the screens (ACTION_FINISHED).
 */
public final class DiskAnalyzer {
    public static final String ACTION_FINISHED = "action_disk_analyse_finished";
    /**
     * One analyzer serves the whole app, so the dialog and the walk's thread see the same running
     * flag.
     */
    private static DiskAnalyzer instance;
    private final Context context;
    public volatile boolean running;

    private DiskAnalyzer(Context context) {
        // The application context is kept so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DiskAnalyzer getInstance(Context context) {
        if (instance == null) {
            instance = new DiskAnalyzer(context);
        }
        return instance;
    }

    public void start() {
        // A second start during an analysis leaves its progress as it is.
        if (!running) {
            running = true;
            ProgressTracker.getInstance(context).setProgress(0f);
        }
    }

    /** Ends the analysis; a walk that ends later is not turned into a result. */
    public void stop() {
        running = false;
    }

    /** Called on the walk's thread when the walk ended. */
    void analyse(ScanTask task) {
        // After stop, or if the analysis was never started, the walk's findings are dropped.
        if (!running) {
            return;
        }
        DuplicateItem duplicates = new DuplicateItem();
        // Each file is counted once in what cleaning frees: cache first, then the copies of a
        // duplicate beyond the first one, then the other large files.
        HashSet<File> counted = new HashSet<File>(task.cacheItem.files);
        long duplicateSize = 0;
        int done = 0;
        for (List<File> sameLength : task.sameLength.values()) {
            // A cancelled walk leaves no result, no history entry and no broadcast.
            if (task.cancelled) {
                return;
            }
            // A length that only one file has cannot hold a duplicate, so no content is read for
            // it.
            if (sameLength.size() > 1) {
                for (List<File> copies : byContent(sameLength)) {
                    for (int i = 0; i < copies.size(); i++) {
                        File file = copies.get(i);
                        // Every copy is listed, the first one too; only the later copies count as
                        // freeable.
                        duplicates.add(file, file.length());
                        if (i > 0 && counted.add(file)) {
                            duplicateSize += file.length();
                        }
                    }
                }
            }
            // The content pass fills the last tenth of the progress. With 4 length groups, the
            // second one ends at 0.9 + 0.1 * 2 / 4 = 0.95.
            task.progress(0.9f + 0.1f * ++done / task.sameLength.size());
        }
        long largeFileSize = 0;
        for (File file : task.largeFileItem.files) {
            if (counted.add(file)) {
                largeFileSize += file.length();
            }
        }
        long total = 0;
        long used = 0;
        for (File root : task.roots) {
            total += root.getTotalSpace();
            // Used space is each root's total minus its free space, summed over the roots.
            used += root.getTotalSpace() - root.getFreeSpace();
        }
        AnalyseSummary summary = task.summary;
        SizeSummary sizes = new SizeSummary(total, used, task.cacheItem.size.get(), duplicateSize,
                largeFileSize, summary.videoSize, summary.imageSize, summary.audioSize);
        // The result and the history are written before the broadcast, so receivers find them
        // ready.
        AnalyseResult result = AnalyseResult.getInstance(context);
        result.summary = summary;
        result.items = new AnalyseItem[] {task.largeFileItem, duplicates, task.cacheItem, sizes};
        AnalysisHistory.getInstance(context).save();
        // Set before the broadcast for the same reason.
        task.manager.scanCompleted = true;
        running = false;
        ProgressTracker.getInstance(context).setProgress(1f);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FINISHED));
    }

    /** The groups of two or more files with the same content, by their MD5 digest. */
    private static List<List<File>> byContent(List<File> files) {
        // Files with the same digest share one list; unreadable files have no digest and are left
        // out.
        HashMap<String, List<File>> byDigest = new HashMap<String, List<File>>();
        for (File file : files) {
            String digest = digest(file);
            if (digest != null) {
                List<File> same = byDigest.get(digest);
                if (same == null) {
                    same = new ArrayList<File>();
                    byDigest.put(digest, same);
                }
                same.add(file);
            }
        }
        List<List<File>> groups = new ArrayList<List<File>>();
        for (List<File> same : byDigest.values()) {
            if (same.size() > 1) {
                groups.add(same);
            }
        }
        return groups;
    }

    private static String digest(File file) {
        try {
            // Each file gets a fresh digest, so no state carries over from one file to the next.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[65536];
                int n;
                // read returns -1 at the end, and never 0 while the buffer is not empty.
                while ((n = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, n);
                }
            } finally {
                // Closed in finally, so a failed read still releases the file.
                in.close();
            }
            // Signum 1 keeps the value positive. Leading zero digits are dropped, but each digest
            // still gives exactly one string.
            return new BigInteger(1, md5.digest()).toString(16);
        } catch (IOException e) {
            // An unreadable file takes no part in any group.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
