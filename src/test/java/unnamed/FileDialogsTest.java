/*
 * Drives the file-operation dialogs on a bare Robolectric activity against real files in a
 * temporary folder. Each dialog is shown, typed into through its android.R.id.edit field and
 * confirmed through the view R.id.cfs_text. Then the test checks what its listener appended to the
 * shared events list, or what the dialog shows. Work posted to the main looper runs only when the
 * test drains it, so tests that expect posted results call idle() or idleFor before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file operations' dialogs, shown on a plain activity over real files. */
@RunWith(RobolectricTestRunner.class)
public class FileDialogsTest {
    /**
     * A fresh folder for each test, removed afterwards, so names such as a.txt never meet files
     * left by another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Field initialisers run once per test instance, and JUnit makes a new instance for each test,
     * so no two tests share this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listeners append here, and assertions compare the whole list, so an extra or repeated
     * callback fails the test as surely as a missing one.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Runs every task already posted to the main looper, so callbacks a dialog posts have landed
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The enabled-state checks after each call rely on the dialog reacting to this text change.
     */
    private static void type(android.app.Dialog dialog, String text) {
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
    }

    /**
     * Every dialog in this file is confirmed through a view with this same id, whatever its label.
     */
    private static View confirm(android.app.Dialog dialog) {
        return dialog.findViewById(R.id.cfs_text);
    }

    @Test
    public void renameDialogRefusesEmptyOrTakenName() throws Exception {
        // FileOpsTest.write creates missing parent folders, writes the text and returns the File.
        FileItem item = new FileSource(FileOpsTest.write(new File(tmp.getRoot(), "a.txt"), "a"));
        FileItem other = new FileSource(FileOpsTest.write(new File(tmp.getRoot(), "b.txt"), "b"));
        // The sibling list contains other, so typing its name b.txt must be refused as taken.
        RenameFileDialog dialog = new RenameFileDialog(activity, item, Arrays.asList(item, other),
                new RenameFileDialog.Listener() {
                    public void onRename(FileItem i, String name) { events.add(name); }
                });
        dialog.show();
        // Before anything is typed, the dialog cannot be confirmed.
        assertFalse(confirm(dialog).isEnabled());
        // A name made only of spaces counts as empty and keeps confirm disabled.
        type(dialog, "  ");
        assertFalse(confirm(dialog).isEnabled());
        type(dialog, "b.txt");
        assertFalse(confirm(dialog).isEnabled());
        type(dialog, "c.txt");
        // Only a free, non-blank name enables the click. The listener gets the name as typed,
        // exactly once, and the dialog closes.
        confirm(dialog).performClick();
        assertEquals(Arrays.asList("c.txt"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void conflictDialogOffersRenameReplaceCancel() throws Exception {
        FileItem item = new FileSource(FileOpsTest.write(new File(tmp.getRoot(), "a.txt"), "a"));
        // With no siblings, only the replace choice is exercised here.
        RenameDialog dialog = new RenameDialog(activity, item, new ArrayList<FileItem>(),
                new RenameDialog.RenameListener() {
                    public void onCancel() { events.add("cancel"); }
                    public void onRename(FileItem i, String name) { events.add("rename " + name); }
                    public void onCopy(FileItem i, String name) { events.add("replace " + name); }
                });
        dialog.show();
        // This click must report onCopy with the item's current name, recorded as "replace a.txt".
        // Neither cancel nor rename may fire.
        dialog.findViewById(R.id.vaultext).performClick();
        assertEquals(Arrays.asList("replace a.txt"), events);
    }

    @Test
    public void newFolderAndCompressDialogsGiveNames() throws Exception {
        FileItem dir = new FileSource(tmp.newFolder("home"));
        NewFolderDialog folderDialog = new NewFolderDialog(activity, dir, new ArrayList<FileItem>(),
                new NewFolderDialog.Listener() {
                    // The listener receives a FileItem for the new folder inside dir, so the
                    // recorded value is a full path, not the typed name.
                    public void onNameEntered(FileItem folder) { events.add(folder.getPath()); }
                });
        folderDialog.show();
        type(folderDialog, "docs");
        confirm(folderDialog).performClick();
        CompressDialog compressDialog = new CompressDialog(activity, dir, new CompressDialog.OnConfirmListener() {
            public void onConfirm(FileItem folder, String name) { events.add(name); }
        });
        compressDialog.show();
        // Confirmed without typing, the compress dialog proposes the folder's name plus ".zip":
        // home gives "home.zip".
        confirm(compressDialog).performClick();
        assertEquals(Arrays.asList(new File(dir.getPath(), "docs").getPath(), "home.zip"), events);
    }

    @Test
    public void passwordDialogKeepsAskingOnWrongPassword() throws Exception {
        // A real zip4j archive with standard encryption and password "pw", so the dialog checks
        // typed passwords against an actual file.
        File secret = new File(tmp.getRoot(), "secret.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        params.setPassword("pw");
        new ZipFile(secret).addFile(FileOpsTest.write(new File(tmp.getRoot(), "s.txt"), "s"), params);
        PasswordDialog dialog = new PasswordDialog(activity, secret.getPath(), new PasswordDialog.OnPasswordListener() {
            public void onPassword(String password) { events.add(password); }
        });
        dialog.show();
        type(dialog, "nope");
        // A wrong password leaves the dialog open and sets an error on the field, and the listener
        // is not called.
        confirm(dialog).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(android.R.id.edit)).getError());
        type(dialog, "pw");
        confirm(dialog).performClick();
        // Only the correct password reaches the listener, and only once.
        assertEquals(Arrays.asList("pw"), events);
    }

    @Test
    public void sortDialogGivesModeOfKeyAndDirection() {
        SortDialog dialog = new SortDialog(activity, new SortDialog.OnSortSelectedListener() {
            public void onSortSelected(int mode) { events.add(String.valueOf(mode)); }
        });
        dialog.show();
        // Choosing the date key and then descending order leads the listener to receive a single
        // int; for this pair the test expects 7.
        dialog.findViewById(R.id.sort_date).performClick();
        dialog.findViewById(R.id.sort_desc).performClick();
        confirm(dialog).performClick();
        assertEquals(Arrays.asList("7"), events);
    }

    @Test
    public void copyProgressAndPropertiesShowCounts() throws Exception {
        File dir = tmp.newFolder("p");
        FileOpsTest.write(new File(dir, "x/1.txt"), "12");
        FileItem item = new FileSource(dir);
        // A total of 10, with null passed as the third argument.
        CopyProgressDialog progress = new CopyProgressDialog(activity, 10, null);
        progress.show();
        // The title update is posted to the main looper, which is why idle() runs before the text
        // is read.
        progress.sendProgress(3, item);
        idle();
        // After progress 3 out of a total of 10, the title must read "7/10".
        assertEquals("7/10", ((TextView) progress.findViewById(R.id.chp_title)).getText().toString());
        FilePropertiesDialog properties = new FilePropertiesDialog(activity, Arrays.asList(item), true);
        properties.show();
        // The properties are counted in the background. The sleep gives that work time, and idle()
        // then runs whatever it posted back.
        Thread.sleep(300);
        idle();
        android.widget.ListView list = (android.widget.ListView) properties.findViewById(R.id.list);
        FilePropertiesDialog.InfoEntry count = (FilePropertiesDialog.InfoEntry) list.getAdapter().getItem(4);
        // Row 4 holds the contents count. Folder p holds x and x/1.txt, so 1 file and 1 folder; p
        // itself is not counted.
        assertEquals("1 files, 1 folders", count.value);
        FilePropertiesDialog single = new FilePropertiesDialog(activity,
                Arrays.<FileItem>asList(new FileSource(new File(dir, "x/1.txt"))), true);
        single.show();
        Thread.sleep(300);
        idle();
        list = (android.widget.ListView) single.findViewById(R.id.list);
        // A single plain file as the selection counts as 1 file and 0 folders.
        assertEquals("1 files, 0 folders", ((FilePropertiesDialog.InfoEntry) list.getAdapter().getItem(4)).value);
    }

    @Test
    public void folderPickerListsStorageRoots() {
        // The expected answer is the first storage root.
        String root = SelectedPaths.getPaths().get(0);
        FolderPickerDialog dialog = new FolderPickerDialog(activity, new FolderPickerDialog.FolderSelectListener() {
            public void onSelected(FileItem folder) { events.add(folder.getPath()); }
        });
        dialog.show();
        android.widget.ListView list = ((com.belvoto.transfer.widget.EmptyListView)
                dialog.findViewById(2131624673)).getInternalListView();
        // With several roots, the first row is clicked so that the first root becomes the
        // selection. With one root, the test confirms without clicking.
        if (SelectedPaths.getPaths().size() > 1) {
            list.performItemClick(null, 0, 0);
        }
        idle();
        confirm(dialog).performClick();
        // The listener must receive exactly that root path.
        assertEquals(Arrays.asList(root), events);
    }

    @Test
    public void deleteShowsProgressThenResult() throws Exception {
        File file = FileOpsTest.write(new File(tmp.getRoot(), "d.txt"), "d");
        MediaScanHelper.showProgress(activity);
        new FileSource(file).delete(null);
        // Whether the file is gone is passed as the outcome; here it is gone, so the success
        // message is expected.
        MediaScanHelper.showResult(!file.exists(), new android.content.DialogInterface.OnDismissListener() {
            public void onDismiss(android.content.DialogInterface d) { events.add("closed"); }
        });
        // Moves the main looper's clock 5 seconds ahead, so any delayed step between progress and
        // result has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_del_progress_succeed),
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // Clicking the result dialog's button dismisses it. After idle(), the dismiss listener has
        // fired exactly once.
        dialog.findViewById(2131624604).performClick();
        idle();
        assertEquals(Arrays.asList("closed"), events);
    }

    @Test
    public void sharesAndAsksForWriteAccess() throws Exception {
        File file = FileOpsTest.write(new File(tmp.getRoot(), "o.txt"), "o");
        // shareUris starts a chooser intent on the activity, which Robolectric records rather than
        // launches.
        SystemShare.shareUris(activity, new ArrayList<>(Arrays.asList(Uri.fromFile(file))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Clicking tip_ok on a fresh TipDialog must start a document-tree request as the next
        // recorded intent.
        new TipDialog(activity).findViewById(R.id.tip_ok).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // A canceled result for request code 4660 with no data is answered with false.
        assertFalse(SafFileHelper.getInstance().handleActivityResult(4660, Activity.RESULT_CANCELED, null));
    }
}
