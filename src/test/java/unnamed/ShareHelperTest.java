/*
 * Calls the static share helper against a real activity and temporary files, reading the intents
 * it starts through the activity's shadow. Files are written with a helper from another test
 * class. The folder test then builds the directory screen from the captured intent and clicks its
 * list rows to check what each row starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.belvoto.transfer.ui.activity.DirectoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Which files open as text, a file that is gone, and a folder opened in the directory screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and no started
     * intents carry over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void smallPdfIsNotOpenedAsText() throws Exception {
        // a file that is gone opens nothing
        assertFalse(ShareHelper.openFile(activity, new File(tmp.getRoot(), "gone.txt")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Both files are tiny: the one with a PDF header is refused as text while the RTF is
        // accepted.
        assertFalse(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "a.pdf"), "%PDF").getPath()));
        assertTrue(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "b.rtf"), "{\\rtf1}").getPath()));
    }

    @Test
    public void folderOpensInTheDirectoryScreen() throws Exception {
        File dir = tmp.newFolder("box");
        File song = FileOpsTest.write(new File(dir, "b.mp3"), "x");
        // The list must show the folder as "a/" at row 0 and the song at row 1.
        new File(dir, "a").mkdir();
        ShareHelper.openDirectory(activity, dir.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(dir.getPath(), intent.getStringExtra("extra_directory"));
        DirectoryActivity screen = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals("a/", list.getAdapter().getItem(0));
        // Row 0 opens the subfolder in a new directory screen; row 1 views the song with its MIME
        // type and file URI.
        list.performItemClick(null, 0, 0);
        assertEquals(new File(dir, "a").getPath(), shadowOf(screen).getNextStartedActivity().getStringExtra("extra_directory"));
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("audio/x-mpeg", view.getType());
        assertEquals(Uri.fromFile(song), view.getData());
    }
}
