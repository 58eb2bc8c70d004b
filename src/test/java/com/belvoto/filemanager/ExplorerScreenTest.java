/*
 * Drives FileExplorerActivity under Robolectric against the emulated external storage root, with
 * write permission granted before each test. Because create() ends in an exception once the layout
 * is in place, each test catches it, keeps the half-built activity, and either adds the storage
 * browser fragment itself or wires the fab, drawer and home fragment by hand before start and
 * resume. Copies, deletes, extraction and scans are awaited by polling files or states in short
 * sleeps while idling the main looper, since their results come back through posted messages.
 */
package com.belvoto.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.belvoto.filemanager.widget.FAB;

import common.disk.clean.DiskAnalyseResultActivity;

import unnamed.ClickGuard;
import unnamed.DirectoryBrowser;
import unnamed.DiskAnalyzer;
import unnamed.DiskScanManager;
import unnamed.DiskTest;
import unnamed.FileBrowserFragment;
import unnamed.FileItem;
import unnamed.FileItem2;
import unnamed.FileListFragment;
import unnamed.FileSource;
import unnamed.HomeFragment;
import unnamed.ItemListDialog;
import unnamed.PrefUtil;
import unnamed.R;

/**
 * The explorer screen: its start, which stops at the hidden close icon once the screen is laid
 * out, its start on a folder from another screen, and, in what the start built, the storage
 * browser's folders with the explorer's menu and file actions on them, and the home's pages with
 * back, the return from the latest files and the disk analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerScreenTest {
    /**
     * Built fresh in setUp; tests then call create, start and resume on it in that order.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    /**
     * Robolectric's external storage directory; tests write files under it and in a sibling folder
     * beside it.
     */
    private File root;

    /**
     * The write permission is granted first so the activity under test may write to external
     * storage.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        controller = Robolectric.buildActivity(FileExplorerActivity.class);
    }

    /**
     * Returns the exception that ended create(), or null if it finished; either way the activity
     * is taken from the controller, which holds it even when onCreate threw.
     */
    private RuntimeException create() {
        try {
            controller.create();
        } catch (RuntimeException stopsAtItsHiddenId) {
            activity = controller.get();
            return stopsAtItsHiddenId;
        }
        activity = controller.get();
        return null;
    }

    /**
     * Runs the main looper's queued tasks, which is how posted callbacks reach the activity in
     * these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates missing parent folders so a nested path such as A/x.txt can be written in one call;
     * returns the file for chaining.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void startLaysTheScreenOutThenStopsAtTheHiddenIcon() {
        RuntimeException stop = create();
        assertNotNull("the hidden close icon stops the start", stop);
        boolean atIcon = false;
        // Walks the exception and all its causes, since the frame may sit in a wrapped cause
        // rather than the top exception.
        for (Throwable t = stop; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                // The test passes if any frame anywhere in the chain is in a method named
                // tintBitmap.
                atIcon |= frame.getMethodName().equals("tintBitmap");
            }
        }
        assertTrue(atIcon);
    }

    @Test
    public void anotherScreenOpensAFolderInTheExplorer() {
        // A plain activity, set up through resume, gives a context whose started intents its
        // shadow records.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        FileExplorerActivity.startWithPath(other, "/sdcard/Download/a.txt");
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("openFileInFolder", intent.getAction());
        assertEquals("/sdcard/Download/a.txt", intent.getStringExtra("path"));
        // CLEAR_TOP brings an explorer already in the stack back to the top instead of stacking a
        // second one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The storage page in what the start built, shown (resumed) on its root folder. */
    private FileBrowserFragment storage() throws Exception {
        // The exception from create is ignored here; the fragment is added by hand and its
        // transaction run at once so it exists before start and resume.
        create();
        FileBrowserFragment storage = new FileBrowserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, storage, "storage").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        controller.start().resume();
        idle();
        // The list fills off the main thread, so this waits until it matches the folder before
        // returning.
        awaitList(storage);
        return storage;
    }

    private static FileListFragment list(FileBrowserFragment storage) {
        // Null until the child list fragment is added, which awaitList tolerates by trying again.
        return (FileListFragment) new FragmentManager(storage.frame().getChildFragmentManager()).findFragmentById(R.id.storage_lists);
    }

    /** Waits until the open folder's list shows what the folder holds. */
    private static List<String> awaitList(FileBrowserFragment storage) throws Exception {
        List<String> names = new ArrayList<>();
        // Up to 100 rounds of 50 ms, about 5 s; on timeout it returns what it last saw, and the
        // caller's assertion reports the mismatch.
        for (int i = 0; i < 100; i++) {
            idle();
            FileListFragment list = list(storage);
            if (list != null && list.adapter != null) {
                // Refilled each round so the returned names are the latest snapshot.
                names.clear();
                for (FileItem item : list.adapter.items) {
                    names.add(item.getName());
                }
                // Done once the adapter holds as many items as the folder has entries; a null
                // listing keeps waiting.
                String[] held = new File(storage.currentPath).list();
                if (held != null && names.size() == held.length) {
                    return names;
                }
            }
            Thread.sleep(50);
        }
        return names;
    }

    /**
     * Idles first so a dialog opened by a posted task is already registered as the latest.
     */
    private static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void storageBrowserOpensFoldersAndGoesBack() throws Exception {
        // One folder and one file at the root, so the listing has one of each.
        write(new File(root, "A/x.txt"), "x");
        write(new File(root, "b.txt"), "b");
        FileBrowserFragment storage = storage();
        assertEquals(root.getPath(), storage.currentPath);
        // The activity's primary storage is the same root Robolectric provides.
        assertEquals(root.getPath(), activity.primaryStorage.path);
        List<String> names = awaitList(storage);
        assertTrue(names.contains("A") && names.contains("b.txt"));

        // Folders come first; a tap on one opens it below the path bar's steps.
        list(storage).openItem(0);
        assertEquals(new File(root, "A").getPath(), storage.currentPath);
        assertEquals("[x.txt]", awaitList(storage).toString());
        assertEquals(2, ((LinearLayout) storage.pathBar.getChildAt(0)).getChildCount());

        // goUp gives true when it moved up and false at the storage root, where there is nothing
        // above.
        assertTrue(storage.goUp());
        assertEquals(root.getPath(), storage.currentPath);
        assertFalse(storage.goUp());
    }

    @Test
    public void menuMakesAFolderAndSortsTheFolder() throws Exception {
        FileBrowserFragment storage = storage();
        // onMenuPrimary opens the new-folder dialog; the name is typed and cfs_text clicked to
        // confirm.
        activity.actionCallback.onMenuPrimary();
        Dialog newFolder = latestDialog();
        ((EditText) newFolder.findViewById(android.R.id.edit)).setText("docs");
        newFolder.findViewById(R.id.cfs_text).performClick();
        assertTrue(new File(root, "docs").isDirectory());
        assertTrue(awaitList(storage).contains("docs"));

        activity.actionCallback.onMenuSecondary();
        Dialog sort = latestDialog();
        sort.findViewById(R.id.sort_size).performClick();
        sort.findViewById(R.id.sort_desc).performClick();
        sort.findViewById(R.id.cfs_text).performClick();
        // Size descending is mode 5, both in the fragment's static field and in the saved
        // preference files_recycler_sorter.
        assertEquals(5, FileBrowserFragment.sortMode);
        assertEquals(5, PrefUtil.getInt(activity, "files_recycler_sorter", 0));
    }

    @Test
    public void explorersSelectionIsRenamedDeletedAndMovedHere() throws Exception {
        File b = write(new File(root, "b.txt"), "b");
        File elsewhere = write(new File(root.getParentFile(), "other/m.txt"), "m");
        FileBrowserFragment storage = storage();
        awaitList(storage);

        // The selection is keyed by path; rename and delete act on this map.
        activity.selectedItemsMap.put(b.getPath(), new FileSource(b));
        activity.actionCallback.rename();
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("c.txt");
        rename.findViewById(R.id.cfs_text).performClick();
        File c = new File(root, "c.txt");
        assertTrue(c.exists() && !b.exists());

        activity.selectedItemsMap.clear();
        activity.selectedItemsMap.put(c.getPath(), new FileSource(c));
        activity.actionCallback.delete();
        // Clicking negative_rb in the confirmation goes ahead with the delete, as the next
        // assertion shows; idle lets its posted work finish.
        latestDialog().findViewById(R.id.negative_rb).performClick();
        idle();
        assertFalse(c.exists());

        // A copy while the explorer is in front keeps its sources; a move deletes them.
        activity.resumed = true;
        // Sources sit in a sibling folder outside the root, so the paste copies them into the root
        // rather than onto themselves.
        File kept = write(new File(elsewhere.getParentFile(), "k.txt"), "k");
        activity.selectedFiles.clear();
        activity.selectedFiles.add(new FileSource(kept));
        activity.selectedFiles.add(new FileSource(write(new File(elsewhere.getParentFile(), "l.txt"), "l")));
        // The paste runs off the main thread; polling for the last file, l.txt, waits for the
        // whole copy.
        activity.actionCallback.paste();
        for (int i = 0; i < 100 && !new File(root, "l.txt").exists(); i++) {
            Thread.sleep(50);
        }
        idle();
        assertTrue(new File(root, "k.txt").exists() && kept.exists());

        // With moveMode set, the same paste removes the source after copying, so the loop waits
        // for it to vanish.
        activity.moveMode = true;
        activity.selectedFiles.clear();
        activity.selectedFiles.add(new FileSource(elsewhere));
        activity.actionCallback.paste();
        File moved = new File(root, "m.txt");
        // Idling inside the loop lets the move's main-thread steps run between checks.
        for (int i = 0; i < 100 && elsewhere.exists(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(moved.exists());
        assertFalse(elsewhere.exists());
    }

    @Test
    public void aPasteThatFailsListsWhatWasNotPasted() throws Exception {
        // The source exists when selected but is deleted before the paste, so the copy has nothing
        // to read.
        File gone = write(new File(root.getParentFile(), "other/gone.txt"), "g");
        storage();
        activity.selectedFiles.add(new FileSource(gone));
        gone.delete();
        activity.actionCallback.paste();
        // Polls until the latest dialog is an ItemListDialog, the list of what could not be
        // pasted.
        for (int i = 0; i < 100 && !(latestDialog() instanceof ItemListDialog); i++) {
            Thread.sleep(50);
        }
        assertTrue(latestDialog() instanceof ItemListDialog && latestDialog().isShowing());
    }

    /** The start's joins after its hidden id, made here as it makes them: the fab, the drawer, the home. */
    private void home() throws Exception {
        create();
        // The view found by this id is cast to FAB and stored as the activity's fab.
        activity.fab = (FAB) activity.findViewById(2131624697);
        // drawerLayout is private, so it is set by reflection to the view found by this id.
        Field drawer = FileExplorerActivity.class.getDeclaredField("drawerLayout");
        drawer.setAccessible(true);
        drawer.set(activity, activity.findViewById(2131624682));
        activity.homeFragment = new HomeFragment();
        // The home fragment becomes the shown page before the lifecycle moves on to start and
        // resume.
        activity.showFragment(activity.homeFragment);
        controller.start().resume();
        idle();
    }

    @Test
    public void backOnTheStartPageAsksOnceThenLeaves() throws Exception {
        home();
        // The home's start page counts as a DirectoryBrowser.
        assertTrue(activity.currentFragment instanceof DirectoryBrowser);
        // a device that has been up a while: the first back is not within 2 s of time zero
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The first back shows a toast built from two strings and keeps the activity; a second
        // back right after it finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(2131296773, activity.getString(2131296837)), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheLatestFilesOpensTheRecentTab() throws Exception {
        home();
        // Another tab is selected first, so the return through the new intent is what brings back
        // the directory page.
        activity.homeFragment.selectTab(2, false);
        // newIntent delivers the recentTab extra as the system would; 500 ms of looper time lets
        // any delayed handling run.
        controller.newIntent(new Intent().putExtra("recentTab", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.currentFragment instanceof DirectoryBrowser);
    }

    /** Selects the files on the home page, taps Copy and picks the storage root in the folder picker. */
    private void copyToRoot(File... files) throws Exception {
        // Clears any earlier selection so only these files are copied.
        activity.homeFragment.selectedItems.clear();
        for (File file : files) {
            FileItem2 item = new FileItem2();
            item.path = file.getPath();
            activity.homeFragment.selectedItems.add(item);
        }
        // the guard against double taps remembers the last tap of an earlier test
        Field lastTap = ClickGuard.class.getDeclaredField("lastClick");
        lastTap.setAccessible(true);
        // -500 puts the remembered tap far in the past, so this tap passes the guard.
        lastTap.set(null, -500L);
        // The view with this id starts the copy; the folder picker that opens is confirmed with
        // cfs_text, which picks the storage root.
        activity.findViewById(2131624694).performClick();
        latestDialog().findViewById(R.id.cfs_text).performClick();
    }

    /**
     * Waits up to about 5 s; callers assert afterwards, so a timeout shows as a failed assertion.
     */
    private static void await(File file) throws Exception {
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aFolderIsCopiedIntoAnAncestorHoldingItsName() throws Exception {
        // A/C holds x.txt and the root already has a folder C, so copying A/C into the root merges
        // into that C and x.txt ends up at C/x.txt.
        write(new File(root, "A/C/x.txt"), "x");
        new File(root, "C").mkdirs();
        home();
        copyToRoot(new File(root, "A/C"));
        File copied = new File(root, "C/x.txt");
        await(copied);
        assertTrue(copied.exists());
    }

    @Test
    public void aLargePasteOfFilesOntoThemselvesShowsItsEnd() throws Exception {
        // Eleven files already in the root are pasted onto the root itself.
        File[] files = new File[11];
        for (int i = 0; i < files.length; i++) {
            files[i] = write(new File(root, "f" + i + ".txt"), "f");
        }
        home();
        copyToRoot(files);
        // Polls until the latest toast is the string with this id, the one expected at the paste's
        // end.
        for (int i = 0; i < 100 && !activity.getString(2131296411).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(activity.getString(2131296411), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelAfterTheLastCopyLeavesTheNextPasteAlone() throws Exception {
        // Eleven sources in a sibling folder, so each copy lands as a new file in the root.
        File other = new File(root.getParentFile(), "other");
        File[] files = new File[11];
        for (int i = 0; i < files.length; i++) {
            files[i] = write(new File(other, "f" + i + ".txt"), "f");
        }
        home();
        copyToRoot(files);
        // Taken right after the copy starts: the progress dialog that holds the cancel button.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (File file : files) {
            await(new File(root, file.getName()));
        }
        // A short pause after the last file exists lets the copy run to its end before cancel is
        // clicked.
        Thread.sleep(200);
        progress.findViewById(R.id.fp_cancel).performClick();
        idle();

        // A second paste must still run after that late cancel.
        copyToRoot(write(new File(other, "g.txt"), "g"));
        File copied = new File(root, "g.txt");
        await(copied);
        assertTrue(copied.exists());
    }

    @Test
    public void anArchiveSelectedOnTheHomeIsExtracted() throws Exception {
        File zip = new File(root, "pack.zip");
        // A one-entry zip, closed by try-with-resources so the archive is complete before
        // extraction.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inside.txt"));
            out.write("in".getBytes("UTF-8"));
        }
        home();
        FileItem2 item = new FileItem2();
        item.path = zip.getPath();
        activity.homeFragment.selectedItems.add(item);
        activity.decompress(false, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until the progress dialog closes, which marks the end of extraction.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(progress.isShowing());
        assertTrue(new File(root, "inside.txt").exists());
    }

    @Test
    public void aShownAnalysisOpensAgainOnATap() throws Exception {
        write(new File(root, "Download/report.txt"), "figures");
        // A fresh analysis is prepared through DiskTest before the home is built.
        new DiskTest().freshAnalysis();
        home();
        activity.startDiskAnalyse();
        DiskScanManager manager = DiskScanManager.getInstance(activity);
        // Up to 200 rounds of 20 ms, about 4 s, while either the scan manager or the analyzer
        // still runs.
        for (int i = 0; i < 200 && (manager.isRunning() || DiskAnalyzer.getInstance(activity).running); i++) {
            Thread.sleep(20);
            idle();
        }
        // Another second of looper time lets the delayed opening of the result screen happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DiskAnalyseResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // back on the home, a tap on the scan entry opens that result again
        activity.homeFragment.showAnalysisResult();
        // Reopening the shown result leaves the analyzer idle rather than starting another run.
        assertFalse(DiskAnalyzer.getInstance(activity).running);
        assertEquals(DiskAnalyseResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
