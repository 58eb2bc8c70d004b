/*
 * Runs the file model's operations on real folders under a temporary root. It covers listing with
 * and without hidden files, the folder-first comparators, recursive copy through pasteTo, and a
 * move built from paste plus delete. It also covers refusal to paste into oneself, name conflicts
 * steered by newName and copyPending, rename/mkdirs/delete callbacks, zip archives with and
 * without a password, and folder content counts. The static helpers write, read and paste are also
 * used by the other test classes in the package. paste drains the main looper before returning, so
 * each assertion after it sees every event the paste reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvoto.transfer.utils.DiskScanner;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The file model's jobs on real folders: list, sort, copy, move, conflicts, archives, folder counts. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first, so nested paths such as "in/two.txt" work. The writer
     * is closed before returning, so the content is on disk.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /**
     * Reads the whole file back as UTF-8; the ASCII texts written here read back unchanged.
     */
    static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Pastes, then runs the callbacks it posted to the main thread; returns what they reported. */
    static List<Object> paste(FileItem source, FileItem target) {
        // Holds "pasted:<name>" and "file:<name>" strings and raw exceptions, in the order the
        // callbacks ran.
        final List<Object> events = new ArrayList<>();
        source.pasteTo(target, new FileItem.PasteCallback() {
            public void onPasted(FileItem t) { events.add("pasted:" + t.getName()); }
            public void onSkipped(FileItem f) { events.add("file:" + f.getName()); }
            public void onError(Exception e) { events.add(e); }
        });
        // Without this drain, the returned list would miss the callbacks still queued on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * Keeps the items' order, so assertions on the result also check how a list was sorted.
     */
    static List<String> names(List<FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void listsFolderWithOrWithoutHiddenFiles() throws Exception {
        File dir = tmp.newFolder("d");
        write(new File(dir, "a.txt"), "a");
        write(new File(dir, ".hidden"), "h");
        new File(dir, "sub").mkdir();
        FileItem folder = new FileSource(dir);
        // With false, the dot-file is left out, leaving a.txt and sub. The list is sorted because
        // listing order is not part of the contract tested.
        List<String> visible = names(folder.listChildren(false, null));
        Collections.sort(visible);
        assertEquals(Arrays.asList("a.txt", "sub"), visible);
        // With true, .hidden is included as well, giving 3 entries.
        assertEquals(3, folder.listChildren(true, null).size());
        assertEquals(Arrays.asList("sub"), names(folder.listChildren(true, new FileFilter() {
            public boolean accept(FileItem item) { return item.isDirectory(); }
        })));
        final List<FileItem> loaded = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The latch is awaited without idling the main looper, so this test passes only if
        // onListed is called from another thread within 5 seconds.
        folder.loadChildren(true, new FileItem.ListCallback() {
            public void onListed(List<FileItem> children) { loaded.addAll(children); done.countDown(); }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, loaded.size());
    }

    @Test
    public void sortsFoldersFirstInEachMode() throws Exception {
        File dir = tmp.newFolder("s");
        // b.txt has 8 bytes and the older time (1000000 ms); c.txt has 1 byte and the newer time
        // (2000000 ms). Folder z must lead in every mode.
        File big = write(new File(dir, "b.txt"), "bbbbbbbb");
        File small = write(new File(dir, "c.txt"), "c");
        new File(dir, "z").mkdir();
        big.setLastModified(1000000L);
        small.setLastModified(2000000L);
        List<FileItem> items = new FileSource(dir).listChildren(false, null);
        // Name with true sorts b before c; with false, c comes before b.
        Collections.sort(items, new DirFirstNameComparator(true));
        assertEquals(Arrays.asList("z", "b.txt", "c.txt"), names(items));
        Collections.sort(items, new DirFirstNameComparator(false));
        assertEquals(Arrays.asList("z", "c.txt", "b.txt"), names(items));
        // Size with false puts the 8-byte b.txt before the 1-byte c.txt, so false gives largest
        // first here.
        Collections.sort(items, new DirFirstSizeComparator(false));
        assertEquals(Arrays.asList("z", "b.txt", "c.txt"), names(items));
        // Date with true puts the older b.txt first.
        Collections.sort(items, new DirFirstDateComparator(true));
        assertEquals(Arrays.asList("z", "b.txt", "c.txt"), names(items));
        // Path with false orders c.txt before b.txt, the same as name with false.
        Collections.sort(items, new DirFirstPathComparator(false));
        assertEquals(Arrays.asList("z", "c.txt", "b.txt"), names(items));
    }

    @Test
    public void copiesFolderCountingEachFile() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "one.txt"), "1");
        write(new File(src, "in/two.txt"), "22");
        File dest = tmp.newFolder("dest");
        FileItem source = new FileSource(src);
        DiskScanner scanner = new DiskScanner();
        // Counted recursively, one.txt and in/two.txt make 2 files, and getTotalSize then reports
        // 1 + 2 = 3 bytes.
        assertEquals(2, scanner.getFilesCountInDirs(Arrays.asList(source), true));
        assertEquals(3, scanner.getTotalSize());
        // The target is a FileSource named by source.getChildName() inside dest, so the copy lands
        // at dest/src.
        List<Object> events = paste(source, new FileSource(null, new FileSource(dest), source.getChildName()));
        // Three events: one per copied file, then "pasted:src" last, for the folder itself.
        assertEquals(3, events.size());
        assertEquals("pasted:src", events.get(2));
        assertEquals("22", read(new File(dest, "src/in/two.txt")));
        // Copying leaves the source in place.
        assertTrue(new File(src, "one.txt").exists());
    }

    /** Moves as the explorer and the folder list do: the source goes when onPasted comes. */
    private void move(File source, File folder) throws Exception {
        // The source is deleted only when the paste reported the item itself as pasted, so a
        // skipped conflict keeps the original.
        FileItem item = new FileSource(source);
        if (paste(item, new FileSource(null, new FileSource(folder), item.getName())).contains("pasted:" + item.getName())) {
            item.delete(null);
        }
    }

    @Test
    public void moveDeletesOnlySourcesWhoseCopyStands() throws Exception {
        File dest = tmp.newFolder("dest");
        // dest already holds x1.txt, so moving x1 meets a conflict without newName or copyPending.
        // The old file stays and x1 is not deleted, while x2 moves freely.
        File taken = write(new File(dest, "x1.txt"), "old");
        File x1 = write(new File(tmp.getRoot(), "x1.txt"), "new1");
        File x2 = write(new File(tmp.getRoot(), "x2.txt"), "new2");
        move(x1, dest);
        move(x2, dest);
        assertEquals("old", read(taken));
        assertEquals("new1", read(x1));
        assertEquals("new2", read(new File(dest, "x2.txt")));
        assertFalse(x2.exists());
        // dest/f/a.txt already exists, so moving folder f copies b.txt but reports no "pasted:f".
        // The source folder and its a.txt therefore stay.
        write(new File(dest, "f/a.txt"), "old");
        File folder = new File(tmp.getRoot(), "f");
        write(new File(folder, "a.txt"), "newa");
        write(new File(folder, "b.txt"), "newb");
        move(folder, dest);
        assertEquals("newa", read(new File(folder, "a.txt")));
        assertEquals("newb", read(new File(dest, "f/b.txt")));
    }

    @Test
    public void refusesToPasteFolderIntoItself() throws Exception {
        File dir = tmp.newFolder("self");
        File inner = new File(dir, "inner");
        inner.mkdir();
        // The target is inner/self, a place inside the folder being pasted.
        List<Object> events = paste(new FileSource(dir), new FileSource(null, new FileSource(inner), "self"));
        // Exactly one event, an IOException, and nothing is created inside inner.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof java.io.IOException);
        assertFalse(new File(inner, "self").exists());
    }

    @Test
    public void nameConflictKeepsOrReplacesOrRenames() throws Exception {
        File dest = tmp.newFolder("target");
        File taken = write(new File(dest, "n.txt"), "old");
        FileItem source = new FileSource(write(new File(tmp.getRoot(), "n.txt"), "new"));
        FileSource target = new FileSource(null, new FileSource(dest), source.getChildName());
        // The target's parent folder is writable, so the conflict outcome below does not come from
        // a permission failure.
        assertTrue(target.canWrite());
        // Without newName or copyPending, the existing n.txt keeps its old content.
        paste(source, target);
        assertEquals("old", read(taken));
        // Once newName is set, getChildName yields it, so the next target is dest/n2.txt and the
        // copy goes there.
        source.newName = "n2.txt";
        paste(source, new FileSource(null, new FileSource(dest), source.getChildName()));
        assertEquals("new", read(new File(dest, "n2.txt")));
        source.newName = null;
        // copyPending with no newName makes a paste onto the same target overwrite n.txt.
        source.copyPending = true;
        paste(source, target);
        assertEquals("new", read(taken));
    }

    @Test
    public void renamesMakesFolderAndDeletes() throws Exception {
        final List<String> events = new ArrayList<>();
        FileItem.Callback callback = new FileItem.Callback() {
            public void onSuccess() { events.add("ok"); }
            public void onError(Exception e) { events.add("error"); }
        };
        FileSource item = new FileSource(write(new File(tmp.getRoot(), "r.txt"), "r"));
        // rename takes a full path, not a bare name. updateInfo refreshes the cached name before
        // it is read.
        item.rename(item.getParent().getPath() + File.separator + "s.txt", callback);
        item.updateInfo();
        assertEquals("s.txt", item.getName());
        FileItem folder = new FileSource(new File(tmp.getRoot(), "made"));
        folder.mkdirs(callback);
        assertTrue(folder.isDirectory());
        folder.delete(callback);
        assertFalse(folder.exists());
        // rename, mkdirs and delete each report success exactly once, giving three "ok" events.
        assertEquals(Arrays.asList("ok", "ok", "ok"), events);
    }

    @Test
    public void compressesAndExtractsWithPassword() throws Exception {
        File src = tmp.newFolder("zipme");
        write(new File(src, "a.txt"), "alpha");
        File zip = new File(tmp.getRoot(), "plain.zip");
        // The folder goes into the archive under its own name, so extraction yields
        // out/zipme/a.txt.
        ArchiveHelper.compress(Arrays.asList(src), zip);
        File out = tmp.newFolder("out");
        // With null as the third argument the entry keeps its stored path; the encrypted case
        // below shows that argument renaming the extracted file.
        ArchiveHelper.extract(zip.getPath(), out.getPath(), null, false, null);
        assertEquals("alpha", read(new File(out, "zipme/a.txt")));

        File secret = new File(tmp.getRoot(), "secret.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("pw");
        new ZipFile(secret).addFile(write(new File(tmp.getRoot(), "s.txt"), "sigma"), params);
        // zip4j itself confirms the archive is encrypted before ArchiveHelper is asked.
        assertTrue(new ZipFile(secret.getPath()).isEncrypted());
        assertFalse(ArchiveHelper.isPasswordRight(secret.getPath(), "wrong"));
        assertTrue(ArchiveHelper.isPasswordRight(secret.getPath(), "pw"));
        File decrypted = tmp.newFolder("out2");
        // With a name and the right password, the single entry s.txt is written as renamed.txt.
        ArchiveHelper.extract(secret.getPath(), decrypted.getPath(), "renamed.txt", false, "pw");
        assertEquals("sigma", read(new File(decrypted, "renamed.txt")));
    }

    @Test
    public void countsAFoldersContents() throws Exception {
        File root = tmp.newFolder("root");
        write(new File(root, "x/Report.pdf"), "12345");
        write(new File(root, "y/notes.txt"), "1");
        // The folders x and y and the files Report.pdf and notes.txt give the two counts of 2.
        // Index 2 is the byte total, 5 + 1 = 6.
        long[] contains = new DiskScanner().getContains(root.getPath());
        assertEquals(2, contains[0]);
        assertEquals(2, contains[1]);
        assertEquals(6, contains[2]);
    }
}
