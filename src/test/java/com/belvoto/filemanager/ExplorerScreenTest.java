package com.belvoto.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The explorer screen itself: its start, which stops at the hidden close icon once the screen is
 * laid out, and its start from another screen on a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerScreenTest {
    @Test
    public void startLaysTheScreenOutThenStopsAtTheHiddenIcon() {
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class);
        RuntimeException stop = null;
        try {
            controller.create();
        } catch (RuntimeException e) {
            stop = e;
        }
        assertNotNull("the hidden close icon stops the start", stop);
        boolean atIcon = false;
        for (Throwable t = stop; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                atIcon |= frame.getMethodName().equals("tintBitmap");
            }
        }
        assertTrue(atIcon);
        Activity activity = controller.get();
        // Every view the start looks up before it stops is in layout 2130968628.
        for (int id : new int[]{2131624095, 2131624690, 2131624127, 2131624691, 2131624684, 2131624685, 2131624686,
                2131624688, 2131624096, 2131624689, 2131624692, 2131624693, 2131624694, 2131624695, 2131624696,
                2131624697, 2131624682, 2131624125}) {
            assertNotNull(String.valueOf(id), activity.findViewById(id));
        }
    }

    @Test
    public void anotherScreenOpensAFolderInTheExplorer() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        FileExplorerActivity.startWithPath(other, "/sdcard/Download/a.txt");
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("openFileInFolder", intent.getAction());
        assertEquals("/sdcard/Download/a.txt", intent.getStringExtra("path"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
