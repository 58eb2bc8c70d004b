/*
 * Builds small folder trees in Robolectric's external storage, runs the disk analysis the way the
 * explorer starts it, and checks both the analysis result and the screens that show it. Before
 * each test, the static singletons of the analyzer and the scan manager are cleared so they start
 * over with the new application. analyse then starts both, polls until the scan stops and drains
 * the main looper, so that results posted there arrive before the shared AnalyseResult is read.
 * AnalysedTree reuses makeTree and analyse. The sizes in the asserts follow from the UTF-8 text
 * lengths and the set lengths of the files made here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.disk.clean.DiskAnalyseFileListActivity;
import common.disk.clean.DiskAnalyseResultActivity;
import common.disk.clean.TopTipBar;
import common.disk.clean.ui.StorageSpaceSizeGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The disk analysis on a folder tree the test makes in the storage, and the rules of its result. */
@RunWith(RobolectricTestRunner.class)
public class DiskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the size limit taken from ScanTask. The trees put files at it, one byte above it and
     * one byte below it, to find where the large-file rule starts.
     */
    static final long LARGE = ScanTask.LARGE_FILE_SIZE;

    /** The analysis keeps the first context it is given: each test's application starts it anew. */
    @Before
    public void freshAnalysis() throws Exception {
        // Each class's static instance field is written through reflection, with setAccessible
        // allowing it whatever its access. This keeps state from an earlier test out of this one.
        for (Class<?> type : new Class<?>[]{DiskAnalyzer.class, DiskScanManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Creates any missing parent folders, then writes the text as UTF-8, so the file's length is
     * the text's byte count: 17 for "quarterly figures".
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Sets the length without writing any content, which makes files at and around the large-file
     * limit cheap to create. A length of 0 gives an empty file.
     */
    static File sized(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(length);
        out.close();
        return file;
    }

    /** A large video, two documents with the same content, an app's cache folder. */
    static void makeTree(File root) throws Exception {
        // One byte over the limit, so the scan lists it as a large file.
        sized(new File(root, "Movies/trip.mp4"), LARGE + 1);
        // The same 17 bytes in two folders under two names form the duplicate pair.
        write(new File(root, "Download/report.txt"), "quarterly figures");
        write(new File(root, "Documents/report copy.txt"), "quarterly figures");
        // A 16-byte file inside a folder named cache, which the scan counts as cache.
        write(new File(root, "Android/data/com.example.app/cache/thumb.png"), "cached thumbnail");
    }

    /** Starts an analysis as the explorer does and waits for its end. */
    static AnalyseResult analyse(Context context) throws Exception {
        // The analyzer is started before the scan task is handed to the manager, in the same order
        // the explorer uses.
        DiskAnalyzer.getInstance(context).start();
        DiskScanManager manager = DiskScanManager.getInstance(context);
        manager.startScan(new ScanTask());
        // Polls in 10 ms steps until the scan manager reports that it has stopped.
        while (manager.isRunning()) {
            Thread.sleep(10);
        }
        // Work the scan posts to the main looper runs only when the test drains it. After this
        // line the listeners have fired and the result is complete.
        shadowOf(Looper.getMainLooper()).idle();
        return AnalyseResult.getInstance(context);
    }

    /**
     * Returns the first result item of the given class, and fails the test when there is none.
     */
    static <T> T item(AnalyseResult result, Class<T> type) {
        for (AnalyseItem item : result.items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The names are sorted so the assertions do not depend on the order in which the scan met the
     * files.
     */
    static List<String> names(AnalyseItem item) {
        List<String> names = new ArrayList<>();
        for (File file : item.files) {
            names.add(file.getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void analysisShowsItsProgressAndOpensTheResult() throws Exception {
        makeTree(Environment.getExternalStorageDirectory());
        // A plain activity hosts the tip bar and the graph, so the test can see both react to the
        // analysis.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        TopTipBar tipBar = new TopTipBar(activity, null);
        StorageSpaceSizeGraph graph = new StorageSpaceSizeGraph(activity, null);
        page.addView(tipBar);
        page.addView(graph);
        activity.setContentView(page);
        final List<String> events = new ArrayList<>();
        // The dialog's listener records its two callbacks in the order they arrive.
        DiskScanDialog dialog = new DiskScanDialog(activity);
        dialog.listener = new DiskScanDialog.Listener() {
            public void onScanFinished() { events.add("finished"); }
            public void onShowResult() { events.add("result"); }
        };
        // show returns true here, so the dialog is on screen while the scan runs.
        assertTrue(DialogManager.show(dialog));

        AnalyseResult result = analyse(context);

        // Right after the scan, only the finished callback has run. The result callback comes only
        // once the main looper is advanced by 500 ms, and by then the dialog has closed.
        assertEquals("[finished]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[finished, result]", events.toString());
        assertFalse(dialog.isShowing());
        assertFalse(DiskAnalyzer.getInstance(context).running);
        assertTrue(DiskScanManager.getInstance(context).scanCompleted);
        assertEquals(context.getString(R.string.charge_lock_result_status_success), tipBar.statusView.getText().toString());
        assertTrue(graph.isAnalysisFinished());
        assertTrue(AnalysisHistory.getInstance(context).hasRecord());
        // LARGE + 1 for the video, 17 bytes for each report and 16 for the thumbnail.
        assertEquals(LARGE + 1 + 17 * 2 + 16, result.summary.totalSize);
        assertEquals("[trip.mp4]", names(item(result, LargeFileItem.class)).toString());
        assertEquals("[report copy.txt, report.txt]", names(item(result, DuplicateItem.class)).toString());
        assertEquals("[thumb.png]", names(item(result, CacheItem.class)).toString());
    }

    @Test
    public void largeDuplicateAndCacheFollowTheirRules() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A file exactly at the limit counts as large; one byte smaller does not.
        sized(new File(root, "a/at-limit.bin"), LARGE);
        sized(new File(root, "a/below-limit.bin"), LARGE - 1);
        write(new File(root, "b/one.txt"), "abc");
        write(new File(root, "b/two.txt"), "abc");
        write(new File(root, "b/other.txt"), "xyz");
        sized(new File(root, "b/empty1"), 0);
        sized(new File(root, "b/empty2"), 0);
        // Cache folders match whatever their letter case, and also with a leading dot, and files
        // in their subfolders count too. A plain file named cache and a folder named cached do not
        // count.
        write(new File(root, "c/Cache/deep/x.dat"), "1");
        write(new File(root, "c/.cache/y.dat"), "2");
        write(new File(root, "c/cache"), "a file named cache");
        write(new File(root, "c/cached/z.dat"), "3");

        AnalyseResult result = analyse(context);

        assertEquals("[at-limit.bin]", names(item(result, LargeFileItem.class)).toString());
        // below-limit.bin and at-limit.bin differ in length; one.txt and other.txt differ in content;
        // empty files have no content to repeat.
        assertEquals("[one.txt, two.txt]", names(item(result, DuplicateItem.class)).toString());
        assertEquals("[x.dat, y.dat]", names(item(result, CacheItem.class)).toString());
        // Two cache files of one byte each, so the count and the size are both 2.
        assertEquals(2, item(result, CacheItem.class).count);
        assertEquals(2, item(result, CacheItem.class).size.get());
    }

    @Test
    public void eachSizeIsCountedOnce() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A large file in a cache folder counts as cache; of two large copies one is a duplicate
        // to free and the other a large file; a folder reached twice through a link is walked once.
        sized(new File(root, "app/cache/big.tmp"), LARGE);
        sized(new File(root, "v/film.mkv"), LARGE + 5);
        sized(new File(root, "w/film.mkv"), LARGE + 5);
        write(new File(root, "pics/p.jpg"), "12345");
        // The link makes pics reachable by two paths. An image size of 5 and the total below show
        // that p.jpg is counted once.
        Files.createSymbolicLink(new File(root, "pics-link").toPath(), new File(root, "pics").toPath());

        AnalyseResult result = analyse(context);

        SizeSummary sizes = item(result, SizeSummary.class);
        // big.tmp is large but counted only as cache. Of the two films, one is counted as a
        // duplicate and the other as a large file, each LARGE + 5.
        assertEquals(LARGE, sizes.cacheSize());
        assertEquals(LARGE + 5, sizes.duplicateSize());
        assertEquals(LARGE + 5, sizes.largeFileSize());
        assertEquals(5, sizes.imageSize());
        // Each byte appears once in the total: the cache file, both films and the image, with the
        // linked path adding nothing.
        assertEquals(LARGE + 2 * (LARGE + 5) + 5, result.summary.totalSize);
        // The large-file item still lists all three large files, even though the summary splits
        // their sizes among cache, duplicate and large.
        assertEquals(3, item(result, LargeFileItem.class).count);
    }

    /**
     * Reads the text of the TextView with the given id under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void resultScreenShowsTheCardsAndTakesOffWhatACardFreed() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        makeTree(root);
        AnalyseResult result = analyse(context);
        // The remaining size before any deletion. The broadcast sent when the screen closes is
        // checked against this value minus what was freed.
        long stored = item(result, SizeSummary.class).remainingSize();
        ActivityController<DiskAnalyseResultActivity> controller =
                Robolectric.buildActivity(DiskAnalyseResultActivity.class).setup();
        DiskAnalyseResultActivity screen = controller.get();
        // Drains the work the screen posted during setup, so its cards are filled before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        // The feed view holds the header with the graph and the cards.
        View header = ((ViewGroup) screen.findViewById(R.id.flow)).getChildAt(0);
        // A card subtitle is an opening bracket, the count, a space, the file unit and a closing
        // bracket. The cache card shows its 16-byte size instead.
        String files = " " + context.getString(R.string.disk_unit_file) + ")";
        View large = header.findViewById(R.id.card_large_file);
        assertEquals("(1" + files, text(large, R.id.card_secondary_title));
        assertEquals("(2" + files, text(header.findViewById(R.id.card_duplicate), R.id.card_secondary_title));
        assertEquals("(16 B)", text(header.findViewById(R.id.card_cache), R.id.card_secondary_title));
        assertTrue(((StorageSpaceSizeGraph) header.findViewById(R.id.view_stg_graph)).isAnalysisFinished());

        // The large-file card's button starts the file list for a result with extraType 2, and
        // that list holds the one large file.
        large.findViewById(R.id.card_button).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(2, open.getIntExtra("extraType", 0));
        DiskAnalyseFileListActivity list = Robolectric.buildActivity(DiskAnalyseFileListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getCount());
        rows.setItemChecked(0, true);
        list.findViewById(R.id.btn_delete).performClick();
        // Waits for the deletion by polling up to 500 times, 10 ms apart, and drains the main
        // looper each time until the list sets its result.
        for (int i = 0; i < 500 && shadowOf(list).getResultIntent() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent freed = shadowOf(list).getResultIntent();
        // The result carries the bytes freed. The large-file item in the result read earlier also
        // drops to 0.
        assertEquals(LARGE + 1, freed.getLongExtra("extra_size", 0));
        assertFalse(new File(root, "Movies/trip.mp4").exists());
        assertEquals(0, rows.getCount());
        assertEquals(0, item(result, LargeFileItem.class).size.get());

        // Handing the list's result back to the screen makes the large card show its released
        // mark.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, freed);
        assertEquals(View.VISIBLE, large.findViewById(R.id.card_released).getVisibility());
        final long[] broadcast = {-1};
        // The receiver is registered only now, so it sees just the broadcast sent while the screen
        // is torn down.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { broadcast[0] = intent.getLongExtra("extra_size", -1); }
        }, new IntentFilter("action_deleted_file"));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast size is the remaining size read before, less the LARGE + 1 bytes that were
        // freed.
        assertEquals(stored - (LARGE + 1), broadcast[0]);
    }

    @Test
    public void resultScreenFinishedBeforeItIsCreatedClosesWithoutACrash() {
        ActivityController<DiskAnalyseResultActivity> controller =
                Robolectric.buildActivity(DiskAnalyseResultActivity.class);
        // finish is called before onCreate runs. Creating and then destroying afterwards must not
        // throw, and the activity stays finishing.
        controller.get().finish();
        controller.create().destroy();
        assertTrue(controller.get().isFinishing());
    }
}
