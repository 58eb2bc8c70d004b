package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The walk of a disk analysis over the storage roots: the apps' data folders first, then the rest.
 * It collects the files in cache folders, the large files, the files of each length (the
 * candidates for duplicates) and the bytes of each kind of file, then hands them to DiskAnalyzer.
 */
public final class ScanTask implements Runnable {
    /** Files of this length or more count as large: 10 MB. */
    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;

    DiskScanManager manager;
    volatile boolean cancelled;
    volatile boolean finished;

    final CacheItem cacheItem = new CacheItem();
    final LargeFileItem largeFileItem = new LargeFileItem();
    /** Files by length; empty files are left out, they have no content to repeat. */
    final HashMap<Long, List<File>> sameLength = new HashMap<Long, List<File>>();
    final AnalyseSummary summary = new AnalyseSummary();
    final ArrayList<File> roots = new ArrayList<File>();
    /** Folders walked, by canonical path, so that a folder reached twice is counted once. */
    private final HashSet<String> visited = new HashSet<String>();

    @Override
    public void run() {
        DiskAnalyzer analyzer = DiskAnalyzer.getInstance(manager.context);
        try {
            for (String path : SelectedPaths.getPaths()) {
                roots.add(new File(path));
            }
            // Flags the current phase for the manager, app data first, then the large-file walk.
            manager.appScanning = true;
            for (File root : roots) {
                // Android/data is walked first, so its folders enter visited and the second pass
                // skips them. Each file is counted once.
                walk(new File(root, "Android/data"), false);
            }
            // The app folders make up the first fifth of the progress.
            progress(0.2f);
            manager.appScanning = false;
            manager.bigFileScanning = true;
            for (int r = 0; r < roots.size(); r++) {
                File[] children = roots.get(r).listFiles();
                // An unreadable root lists null and is skipped without a progress step.
                for (int i = 0; children != null && i < children.length; i++) {
                    // E.g. with two roots, on the second one with 4 folders, after its 2nd folder:
                    // 0.2 + 0.7 × (1 + 2/4) / 2 = 0.725.
                    walk(children[i], false);
                    // The walk's share is 0.2 to 0.9, split evenly over the roots' top folders.
                    progress(0.2f + 0.7f * (r + (i + 1f) / children.length) / roots.size());
                }
            }
            manager.bigFileScanning = false;
            // A cancelled walk is partial and isn't analysed. The finally block stops the analyzer
            // instead.
            if (!cancelled) {
                analyzer.analyse(this);
            }
        } finally {
            // Cleared again here, so the flags never stay set when a walk throws partway.
            manager.appScanning = false;
            manager.bigFileScanning = false;
            manager.progressInfo.running = false;
            if (cancelled) {
                analyzer.stop();
            }
            // Set last, once every flag is cleared.
            finished = true;
        }
    }

    void progress(float value) {
        // Whole percent for progressInfo, e.g. 0.2 gives 20.
        manager.progressInfo.progress = Math.round(100 * value);
        ProgressTracker.getInstance(manager.context).setProgress(value);
    }

    private void walk(File file, boolean inCache) {
        // Checked on every entry, so a cancel stops the walk within one file.
        if (cancelled) {
            return;
        }
        if (file.isDirectory()) {
            // Canonical paths make links or mounts that reach a folder twice walk it once. If
            // canonicalising fails, the absolute path is used.
            if (!visited.add(canonicalPath(file))) {
                return;
            }
            String name = file.getName().toLowerCase(Locale.US);
            // Everything below a folder named cache or .cache, in any case, counts as cache.
            boolean cache = inCache || name.equals("cache") || name.equals(".cache");
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                walk(children[i], cache);
            }
        } else if (file.isFile()) {
            // Entries that are neither file nor folder, e.g. ones gone meanwhile, are skipped.
            add(file, inCache);
        }
    }

    private void add(File file, boolean inCache) {
        // A file that vanished meanwhile has length 0 and adds nothing.
        long length = file.length();
        summary.totalSize += length;
        if (inCache) {
            cacheItem.add(file, length);
        }
        // A file can be both cached and large, and then both lists get it.
        if (length >= LARGE_FILE_SIZE) {
            largeFileItem.add(file, length);
        }
        if (length > 0) {
            List<File> same = sameLength.get(length);
            if (same == null) {
                same = new ArrayList<File>();
                sameLength.put(length, same);
            }
            same.add(file);
        }
        String name = file.getName();
        // Each file counts toward at most one kind, tried in this order.
        if (FileTypeUtils.isImage(name)) {
            summary.imageSize += length;
        } else if (FileTypeUtils.isAudio(name)) {
            summary.audioSize += length;
        } else if (FileTypeUtils.isVideo(name)) {
            summary.videoSize += length;
        } else if (FileTypeUtils.isApk(name)) {
            summary.appSize += length;
        } else if (FileTypeUtils.isDocument(name)) {
            summary.docSize += length;
        }
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
