/*
 * Runs the file monitor, the usage-statistics sender and the notification listener under
 * Robolectric and checks what each one produces. The file tests start the monitor service, create
 * files in the emulated external storage root and poll the recent-file store while idling the main
 * looper, then read notifications, started services and added windows through shadows. The
 * statistics test stands up a local HTTP server to receive the report and then checks the schedule
 * kept in shared preferences after a success, after a failed send and when the send is not yet
 * due. Store state is cleared before each test and any monitor is destroyed after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvoto.filemanager.filemonitor.FileMonitorService;
import com.belvoto.filemanager.service.FileManagerService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import common.widget.SnackBarFloatView;
import common.window.FloatWindowService;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FileMonitorService> monitor;

    @Before
    public void emptyTheStores() {
        // The store is reached through get, so it is cleared here and the size counts in newFile
        // start from this test's files only; the recent-file list on the next line is fetched and
        // discarded.
        RecentFileStore.get(app).files.clear();
        ScanState.getRecentFiles();
        // Reset so the count of 2 asserted in the float-window test covers that test alone.
        RowCounter.count = 0;
    }

    @After
    public void stopMonitor() {
        // Null when a test never built the monitor, as in the statistics and notification tests.
        if (monitor != null) {
            monitor.destroy();
        }
    }

    /** Makes the file in the storage root and waits for the monitor to take it. */
    private void newFile(String name, boolean expected) throws Exception {
        int before = RecentFileStore.get(app).files.size();
        // createNewFile returns false when the file already exists, so each name can be used only
        // once per test.
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).createNewFile());
        // Stops as soon as the store grows; each round sleeps 50 ms and idles the main looper so
        // posted work runs, giving up after 100 rounds (5 s) when the file should arrive or 20 (1
        // s) when it should be ignored. It asserts nothing itself; callers check the store.
        for (int i = 0; i < (expected ? 100 : 20) && RecentFileStore.get(app).files.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<View> windows() {
        // The views the shadow window manager holds as added windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private List<FileSource> storedFiles() {
        return RecentFileStore.get(app).files;
    }

    @Test
    public void newFileOfAnAllowedTypeReachesTheStoreAndTheNotification() throws Exception {
        // With the music type switched off the mp3 below must be ignored while the jpg still gets
        // through.
        PrefUtil.putBoolean(app, "nofctpw_music", false);
        Environment.getExternalStorageDirectory().mkdirs();
        // startCommand delivers flags 0 and start id 1 after create.
        monitor = Robolectric.buildService(FileMonitorService.class).create().startCommand(0, 1);

        newFile("song.mp3", false);
        assertTrue(storedFiles().isEmpty());
        newFile("photo.jpg", true);
        assertEquals(1, storedFiles().size());
        assertEquals("photo.jpg", storedFiles().get(0).getName());
        // The scan state sees the same newest file as the store.
        assertEquals("photo.jpg", ScanState.getRecentFiles().get(0).getName());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent gives the intent inside the notification's pending intent, which must
        // open the latest-file screen and carry fromNotification.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.belvoto.filemanager.filemonitor.LatestFileActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));

        // With the main switch off no type gets through.
        PrefUtil.putBoolean(app, "nofctpw", false);
        newFile("movie.mp4", false);
        assertEquals(1, storedFiles().size());
    }

    @Test
    public void floatWindowShowsAtTheConfiguredEdgeWhenAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowPrefs.setEnabled(app, true);
        Environment.getExternalStorageDirectory().mkdirs();
        // Grants the overlay permission and turns the window preference on before the monitor is
        // created; this monitor gets no start command.
        monitor = Robolectric.buildService(FileMonitorService.class).create();
        // One notice in two goes to the window, the other to the notification.
        FileMonitorService.windowRequestChance = 2;
        // The static chance is put back in finally so a failing assertion cannot leave 2 for later
        // tests.
        try {
            newFile("report.pdf", true);
            // Exactly one notification after the first file means that notice took the
            // notification path.
            assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
            newFile("setup.apk", true);
        } finally {
            FileMonitorService.windowRequestChance = 1;
        }

        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started service is taken as the one the second file triggered; a
        // FloatWindowService is then built with that intent so the window it adds can be checked.
        Intent show = started.get(started.size() - 1);
        assertEquals(FloatWindowService.class.getName(), show.getComponent().getClassName());
        // The counter reset in emptyTheStores reads 2 after the two files.
        assertEquals(2, RowCounter.count);
        Robolectric.buildService(FloatWindowService.class, show).create().startCommand(0, 1);
        List<View> windows = windows();
        assertEquals(1, windows.size());
        assertTrue(windows.get(0) instanceof SnackBarFloatView);
        // fb_gl_fm.prop gives window.ad.position=bottom.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) windows.get(0).getLayoutParams()).gravity);

        // Clicking the window removes it and starts an activity marked as coming from a
        // notification.
        windows.get(0).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("fromNotification", false));
    }

    private static long scheduled(Context context) {
        // The next send time; 0 when no schedule is stored.
        return context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).getLong("sch", 0L);
    }

    private void reportWhenDue(String url) {
        // 2000 ms after the epoch is long past, so the service started next finds the report due;
        // commit writes synchronously, so the values are stored before the start.
        app.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).edit().putLong("sch", 2000L).putString("url", url).commit();
        Robolectric.buildService(FileManagerService.class).create().startCommand(0, 1);
    }

    @Test
    public void usageCountsReachTheServerAndTheNextSendIsScheduledEvenWhenItFails() throws Exception {
        // Capacity 4 covers the few posts expected; add would throw beyond it.
        final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stats", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                // The \\A delimiter matches only at the start of input, so next returns the whole
                // body.
                received.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // -1 means the response has no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
        // Two records under the same key, expected in the body as "4066":"2".
        StatsTracker.record(4066);
        StatsTracker.record(4066);
        try {
            reportWhenDue(url);
            // The send does not run on the test thread, so the body is awaited for up to 10 s.
            String body = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            assertTrue(body, body.contains("\"4066\":\"2\"") && body.contains("\"productId\":630"));
            // A schedule later than now shows the next send was planned after success.
            assertTrue(scheduled(app) > System.currentTimeMillis());
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges.
            server.stop(0);
        }

        // Nothing answers now: the send fails, and the next one is still scheduled.
        reportWhenDue(url);
        // Polls up to 5 s for the 2000 marker to be replaced, which can only happen once the
        // failed attempt is handled.
        for (int i = 0; i < 100 && scheduled(app) == 2000L; i++) {
            Thread.sleep(50);
        }
        assertTrue(scheduled(app) > System.currentTimeMillis());
        // No body reached the queue after the server stopped.
        assertTrue(received.isEmpty());

        // Not yet due: nothing is sent and the schedule stands.
        app.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).edit().putLong("sch", System.currentTimeMillis() + 60000L).commit();
        long due = scheduled(app);
        Robolectric.buildService(FileManagerService.class).create().startCommand(0, 1);
        // Gives any send 300 ms to happen before the schedule is compared.
        Thread.sleep(300);
        assertEquals(due, scheduled(app));
        // The failed send above did not set the reporter's disabled flag.
        assertFalse(StatReporter.disabled);
    }

    /**
     * Builds a posted notification for a package at the given post time, with FLAG_ONGOING_EVENT
     * when ongoing; id is 1 and tag null in every case, so entries differ only by package and
     * time.
     */
    private static StatusBarNotification notificationOf(String packageName, long time, boolean ongoing) {
        Notification notification = new Notification();
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, time);
    }

    @Test
    public void notificationBoxTakesOtherAppsNotificationsAndListsThemNewestFirst() throws Exception {
        // get returns the created service so its callbacks can be called directly.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onListenerConnected();
        // Waits up to 5 s for the white list to load, shown by "android" appearing in it.
        for (int i = 0; i < 100 && !WhiteListManager.getInstance().whiteList.contains("android"); i++) {
            Thread.sleep(50);
        }
        assertTrue(NotificationAccess.listening);
        // Of five posts three are kept: the white-listed android post and the ongoing music post
        // are left out, both mail posts stay, and newest first gives chat 3000, mail 2000, mail
        // 1000.
        listener.onNotificationPosted(notificationOf("com.example.mail", 1000L, false));
        listener.onNotificationPosted(notificationOf("com.example.chat", 3000L, false));
        listener.onNotificationPosted(notificationOf("com.example.mail", 2000L, false));
        listener.onNotificationPosted(notificationOf("android", 4000L, false));
        listener.onNotificationPosted(notificationOf("com.example.music", 5000L, true));

        List<NotificationEntry> entries = NotificationStore.getInstance(app).notifications;
        assertEquals(3, entries.size());
        assertEquals("com.example.chat", entries.get(0).packageName);
        assertEquals(2000L, entries.get(1).time);
        assertEquals(1000L, entries.get(2).time);

        // The box summary is posted under id 99999; its remote views are inflated into a frame to
        // read the count and label.
        Notification box = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99999);
        View summary = box.contentView.apply(app, new FrameLayout(app));
        assertEquals("3", ((TextView) summary.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(app.getString(R.string.notification_box_notifications),
                ((TextView) summary.findViewById(R.id.notifications)).getText().toString());
        assertEquals("org.saturn.notification.box.activity.NotificationActivity",
                shadowOf(box.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
