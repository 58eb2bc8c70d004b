/*
 * Checks the file explorer's navigation drawer under Robolectric: which groups and items its
 * adapter holds, and which screen or setting each tapped item leads to. Before every test, setUp
 * clears the prompt gate's singleton and grants external storage write access. open() then builds
 * the explorer, lets its create fail, starts it and wires the drawer to the layout. After that,
 * click() drives one item and next() reads the activity it started. open() must run before
 * adapter(), click() or next(). Preferences written in a test are seen by a later open() in the
 * same test.
 */
package com.belvoto.filemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.filemanager.setting.SettingActivity;
import com.belvoto.filemanager.setting.SmartLockGuideActivity;
import com.belvoto.transfer.R;
import com.belvoto.transfer.ui.activity.AboutUsActivity;
import com.belvoto.transfer.ui.activity.TransferMainActivity;
import com.doit.aar.applock.activity.AppLockPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.saturn.notification.box.activity.NotificationActivity;
import org.saturn.notification.box.activity.NotificationGuideActivity;
import org.saturn.sdk.activity.DismissActivity;

import java.lang.reflect.Field;

import unnamed.AdPromptGate;
import unnamed.ApkFileHelper;
import unnamed.GlobalFlags;
import unnamed.GroupedAdapter;
import unnamed.ListItem;
import unnamed.NotificationListener;
import unnamed.PrefUtil;
import unnamed.ShareConfig;

/**
 * The drawer's groups and items, and the actions of the items that open screens. FileExplorerActivity throws in onCreate at a hidden id, so the drawer runs on an
 * explorer that is not created; the items that call the explorer's own pages are followed
 * through the code only.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Shared context for PrefUtil, AdPromptGate and the permission grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These four fields are set by open() and replaced on each call, so a second open() in one
     * test works on a new explorer, drawer and list.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private NavigationDrawerFragment drawer;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        // The gate keeps the first context it is given: each test's application starts it anew.
        Field gate = AdPromptGate.class.getDeclaredField("instance");
        gate.setAccessible(true);
        gate.set(null, null);
        // Granted before any open(), so the explorer is built with write access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The drawer that the explorer's start lays out before it stops at its hidden id; it gets its view on start. */
    private void open() {
        controller = Robolectric.buildActivity(FileExplorerActivity.class);
        try {
            // The catch takes only RuntimeException, so an Error thrown by create still fails the
            // test.
            controller.create();
        } catch (RuntimeException stopsAtItsHiddenId) {
            // asserted by ExplorerScreenTest; the drawer was laid out before it
        }
        activity = controller.get();
        // start runs on the same controller after the failed create, and is what gives the drawer
        // its view.
        controller.start();
        // Looked up by a raw numeric id. If the fragment is absent, the cast yields null and the
        // next line throws NullPointerException.
        drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(2131624698);
        // the join the start makes after its hidden id, made here as it makes it
        drawer.drawerLayout = (DrawerLayout) activity.findViewById(2131624682);
        // The drawer's own ExpandableListView, whose adapter is what adapter() returns.
        list = (ExpandableListView) drawer.getView().findViewById(R.id.expandable_list_view);
    }

    private GroupedAdapter adapter() {
        // The cast assumes the drawer installs a GroupedAdapter; every count and child check goes
        // through it.
        return (GroupedAdapter) list.getExpandableListAdapter();
    }

    /** Items that don't read their row get a plain view: the rows of some draw hidden icons. */
    private void click(int group, int child) {
        // Passes group and child positions straight to the drawer's handler with id 0. The View is
        // new on each call, so anything the item writes into the row is discarded.
        drawer.onChildClick(list, new View(activity), group, child, 0);
    }

    private Intent next() {
        // Takes the oldest started-activity intent not yet read, so a call right after a click
        // returns that click's intent, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void threeGroupsHoldTheirItems() {
        open();
        assertEquals(3, adapter().getGroupCount());
        // Each row holds the actionId values of one group in display order; the row lengths 7, 6
        // and 4 are also the child counts checked.
        int[][] actions = {{4, 5, 6, 7, 13, 8, 9}, {10, 18, 14, 21, 23, 22}, {12, 15, 17, 16}};
        for (int group = 0; group < actions.length; group++) {
            assertEquals(actions[group].length, adapter().getChildrenCount(group));
            // Every group must already be expanded after open(), without any click.
            assertTrue(list.isGroupExpanded(group));
            for (int child = 0; child < actions[group].length; child++) {
                assertEquals(actions[group][child], ((ListItem) adapter().getChild(group, child)).actionId);
            }
        }
        // With the notification box turned off, its item stays out of the tools group.
        PrefUtil.putBoolean(app, "notification_box_enable", false);
        open();
        // The tools group is group 1 with six items; leaving out the notification box item gives
        // five.
        assertEquals(5, adapter().getChildrenCount(1));
    }

    @Test
    public void appLockItemOpensTheLockAndShowsItsBadgeOnce() {
        open();
        // A new gate on a fresh application reports that the app locker has not yet been shown.
        assertTrue(AdPromptGate.getInstance(app).shouldShowAppLocker());
        // The real row is built and passed to the click, so the badge change on it can be
        // observed. Group 1, child 3 is action 21.
        View row = adapter().getChildView(1, 3, false, null, list);
        assertNotNull(row.findViewById(R.id.badge).getBackground());
        drawer.onChildClick(list, row, 1, 3, 0);
        assertEquals(AppLockPasswordActivity.class.getName(), next().getComponent().getClassName());
        assertNull(row.findViewById(R.id.badge).getBackground());
        // The shown count is stored as 1 and the gate then stops asking, so the badge appears only
        // once.
        assertEquals(1, PrefUtil.getInt(app, "pref_app_locker_last_shown_count", 0));
        assertFalse(AdPromptGate.getInstance(app).shouldShowAppLocker());
    }

    @Test
    public void notificationBoxItemAsksForAccessFirst() {
        open();
        // Group 1, child 5 is action 22.
        click(1, 5);
        assertEquals(NotificationGuideActivity.class.getName(), next().getComponent().getClassName());
        // The first tap records the prompt as seen, before listener access exists.
        assertTrue(PrefUtil.getBoolean(app, "pref_notification_box_shown", false));
        // Listing NotificationListener among the enabled listeners in secure settings is what
        // turns the second tap into a direct open of the box.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        click(1, 5);
        assertEquals(NotificationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void smartLockGuideConfirmTurnsTheFeatureOn() {
        open();
        // Group 1, child 4 is action 23.
        click(1, 4);
        Intent guide = next();
        assertEquals(SmartLockGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(PrefUtil.getBoolean(app, "pref_smart_locker_shown", false));
        // Turned off first, so the check below shows that the confirm turned it on rather than a
        // default.
        ShareConfig.getInstance(app).setEnabled(false);
        // The guide is built from the very intent the drawer started, so it receives the drawer's
        // extras.
        SmartLockGuideActivity screen = Robolectric.buildActivity(SmartLockGuideActivity.class, guide).setup().get();
        screen.findViewById(R.id.ok).performClick();
        assertTrue(ShareConfig.getInstance(app).isEnabled());
        assertEquals(DismissActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void otherItemsOpenTheirScreens() {
        open();
        // Group 2: child 3 is action 16, child 2 is action 17, child 1 is action 15.
        click(2, 3);
        assertEquals(AboutUsActivity.class.getName(), next().getComponent().getClassName());
        click(2, 2);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        click(2, 1);
        // Share sets a global flag before starting its activity for a result.
        assertTrue(GlobalFlags.enabled);
        // The share goes through startActivityForResult, so it is read from that queue rather than
        // through next().
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The outer intent wraps the SEND intent under EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream sent is the file URI of the app's own APK, as ApkFileHelper locates it.
        assertEquals(Uri.fromFile(ApkFileHelper.getApkFile(activity)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(1, 0);
        Intent transfer = next();
        assertEquals(TransferMainActivity.class.getName(), transfer.getComponent().getClassName());
        // Group 1, child 0 opens the transfer screen with the internal extra set to true.
        assertTrue(transfer.getBooleanExtra("internal", false));
    }
}
