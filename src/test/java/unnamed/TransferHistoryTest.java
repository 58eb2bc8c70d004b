/*
 * Tests the transfer history screen against rows written straight into the history database. The
 * first test checks that records group into days with the newest day first, that tapping a folder
 * record opens it, and that confirming a delete removes the chosen file and its row. The second
 * test deletes a whole day along with part of another, then checks the remaining groups, the
 * delete button and how a day's checkbox follows its children.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvoto.transfer.ui.activity.TransferHistoryActivity;
import com.belvoto.transfer.widget.EmptyExpandableListView;
import com.belvoto.transfer.widget.PaddingCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** The history screen over records the transfer engine wrote. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Inserts one history row with the columns the screen reads back. Every row names "Peer_1" as
     * its source and has received set to 1, and its size comes from the file on disk.
     */
    private static void record(Application app, File file, int type, long time) {
        ContentValues values = new ContentValues();
        values.put("name", file.getName());
        values.put("path", file.getPath());
        values.put("source", "Peer_1");
        values.put("received", 1);
        values.put("type", type);
        values.put("size", file.length());
        values.put("time", time);
        HistoryDatabase.getInstance(app).getWritableDatabase().insert(HistoryDatabase.TABLE, null, values);
    }

    @Test
    public void theHistoryShowsDaysNewestFirstOpensAFolderAndDeletesTheSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = tmp.newFolder("album");
        File song = tmp.newFile("song.mp3");
        Files.write(song.toPath(), "notes".getBytes("UTF-8"));
        long now = System.currentTimeMillis();
        // The song is dated one day before the folder, so the two land in separate day groups and
        // the folder's day comes first as group 0.
        record(app, song, 13, now - 24L * 60 * 60 * 1000);
        record(app, folder, 17, now);

        TransferHistoryActivity screen = Robolectric.buildActivity(TransferHistoryActivity.class).setup().get();
        // The screen's view wraps a plain ExpandableListView, and the adapter is read from that
        // inner list.
        ExpandableListView list = ((EmptyExpandableListView) screen.findViewById(R.id.expandable_list)).innerList;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 0, child 0 is the folder's record because the newest day comes first.
        View today = adapter.getChildView(0, 0, false, null, list);
        assertEquals("album", ((TextView) today.findViewById(R.id.title)).getText().toString());
        assertEquals("Peer_1", ((TextView) today.findViewById(R.id.subtitle)).getText().toString());
        View yesterday = adapter.getChildView(1, 0, true, null, list);
        assertEquals("song.mp3", ((TextView) yesterday.findViewById(R.id.title)).getText().toString());

        // Tapping a folder record must start an activity whose extra_directory is that folder's
        // path.
        screen.onChildClick(list, today, 0, 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(folder.getPath(), opened.getStringExtra("extra_directory"));

        ((PaddingCheckBox) yesterday.findViewById(R.id.checkbox)).setChecked(true);
        // the selected row's view, reused for another record, leaves the selection as it is
        adapter.getChildView(0, 0, false, yesterday, list);
        // One checked record is enough to enable the delete button, and reusing the checked row's
        // view above must not clear that selection.
        assertTrue(screen.findViewById(R.id.delete_btn).isEnabled());
        screen.findViewById(R.id.delete_btn).performClick();
        // In the confirm dialog, negative_rb is the button that goes ahead with the delete, as the
        // assertions below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_rb).performClick();
        // The file is deleted off the main thread, so the test polls for at most 250 × 20 ms = 5 s
        // until it is gone.
        for (int i = 0; i < 250 && song.exists(); i++) {
            Thread.sleep(20);
        }
        // Results posted back to the main thread are applied only after the looper runs, so it is
        // idled before the database is read.
        ShadowLooper.idleMainLooper();
        assertFalse(song.exists());
        // Only the folder's row should remain.
        assertEquals(1, HistoryDao.loadAll(app).size());
        assertEquals("album", HistoryDao.loadAll(app).get(0).name);
    }

    @Test
    public void deletingAWholeDayKeepsTheListTheSelectionCountsAndTheDeleteButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Five rows over three days: one today, then two each for yesterday and the day before. In
        // each pair the second row is 1 ms older, so the order within a day is fixed.
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        record(app, tmp.newFile("a.txt"), 18, now);
        record(app, tmp.newFile("b1.txt"), 18, now - day);
        record(app, tmp.newFile("b2.txt"), 18, now - day - 1);
        record(app, tmp.newFile("c1.txt"), 18, now - 2 * day);
        record(app, tmp.newFile("c2.txt"), 18, now - 2 * day - 1);
        TransferHistoryActivity screen = Robolectric.buildActivity(TransferHistoryActivity.class).setup().get();
        ExpandableListView list = ((EmptyExpandableListView) screen.findViewById(R.id.expandable_list)).innerList;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ((PaddingCheckBox) adapter.getChildView(0, 0, true, null, list).findViewById(R.id.checkbox)).setChecked(true);
        ((PaddingCheckBox) adapter.getChildView(1, 0, false, null, list).findViewById(R.id.checkbox)).setChecked(true);

        // The checked rows are today's only record and the first of yesterday's two, so the delete
        // empties today's group completely.
        screen.findViewById(R.id.delete_btn).performClick();
        // Threads are snapshotted before confirming. The delete worker started by the click is
        // then found as a new thread whose class name starts with the activity's, and joined for
        // up to 5 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_rb).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().startsWith(TransferHistoryActivity.class.getName())) {
                thread.join(5000);
            }
        }
        // The list is measured and laid out at 480×800 so it lays out its rows against the changed
        // data before the looper runs.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        // The confirm dialog is dismissed and the looper idled again, so anything the dismissal
        // posts runs before the checks.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Today's group is gone, leaving yesterday as group 0 and the day before as group 1.
        assertEquals(2, adapter.getGroupCount());
        // The delete button stays visible after the delete.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_btn).getVisibility());

        ((PaddingCheckBox) adapter.getChildView(1, 0, false, null, list).findViewById(R.id.checkbox)).setChecked(true);
        // Group 1 still has an unchecked record, so checking just one of its two children must
        // leave the day's own checkbox unchecked.
        assertFalse(((PaddingCheckBox) adapter.getGroupView(1, true, null, list).findViewById(R.id.checkbox)).isChecked());
    }
}
