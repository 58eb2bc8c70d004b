/*
 * Runs the transfer engine end to end inside one process. A sending session and a receiving
 * session, or a test socket acting as one side, talk over the loopback address on a free port
 * chosen before each test. Listener events and results that engine threads post to the main looper
 * are awaited with bounded polls. Further tests cover the screens around a transfer: the history
 * summary card, the session's settings and peer dialogs, the item action dialog, the target popup,
 * the file picker's hand-off to the send queue, the session's divider drawing, and the search
 * layout's timer thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvoto.transfer.ui.activity.PickTransferFileActivity;
import com.belvoto.transfer.ui.activity.TransferSessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The transfer engine between two peers on this machine, over the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Holds the files and folders each test sends, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application, shared by both peers since they run in one process.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Binding port 0 makes the system pick a free port, which is saved as the engine's
        // transfer port. The probe socket is then closed so the engine can bind that port itself.
        ServerSocket probe = new ServerSocket(0);
        PrefUtil.putInt(app, "transfer_port", probe.getLocalPort());
        probe.close();
        // Both peers reach each other through 127.0.0.1.
        PrefUtil.putString(app, "transfer_host", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // Runs after every test, so each test starts with the session resources released.
        SessionResources.release();
    }

    /** The engine's events, in the order they came. */
    static final class Events implements MessageSender.Listener {
        /**
         * Callbacks come from engine threads, so each one is turned into a string and put on a
         * thread-safe queue in arrival order.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public void onPeer(DeviceInfo peer) { events.add("peer:" + peer.name); }
        public void onTransfer(DeviceInfo peer, SendItem item, boolean done) { events.add((done ? "done:" : "begin:") + item.name); }
        public void onPeerLost(DeviceInfo peer) { events.add("lost"); }

        /**
         * Waits up to 10 s for the next event and fails the test if none arrives, rather than
         * hanging.
         */
        String next() throws InterruptedException {
            String event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event within 10 s", event);
            return event;
        }
    }

    /**
     * Makes up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all.
     * Idling runs the work engine threads post to the main thread, so the condition can become
     * true. The final check fails the test if it never does.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("condition not met within 10 s", condition.call());
    }

    private static File write(File file, String text) throws Exception {
        // Creates missing parent folders so nested paths such as docs/sub/b.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The items are queued before either session opens, so the send session has something to send
     * once it connects.
     */
    @Test
    public void aSenderSessionSendsQueuedFilesToAReceiverSessionAndBothRecordThem() throws Exception {
        File photo = write(new File(tmp.getRoot(), "photo.jpg"), "jpeg bytes");
        File docs = tmp.newFolder("docs");
        write(new File(docs, "a.txt"), "first");
        write(new File(docs, "sub/b.txt"), "second");
        ArrayList<DocFile> picked = new ArrayList<>();
        picked.add(new DocFile(photo));
        picked.add(new DocFile(docs));
        MessageSender.getInstance().send(picked);

        Intent receive = new Intent(app, TransferSessionActivity.class).putExtra("action", "receive");
        final Activity receiver = Robolectric.buildActivity(TransferSessionActivity.class, receive).setup().get();
        // Opens the send session after the receiver, which makes the sender connect to the
        // receiver's hotspot.
        startSendingToTheHotspot();
        final ViewGroup receiverRadar = (ViewGroup) receiver.findViewById(R.id.radar);
        // The receiver's radar gets one child once the sender's request arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return receiverRadar.getChildCount() == 1;
            }
        });
        // The request names the sender, which here is this same device's account name.
        assertEquals(String.format(app.getString(R.string.s_want_to_connect), AvatarUtil.getAccountName(app)),
                ((TextView) receiver.findViewById(R.id.action_title)).getText().toString());
        // Tapping the requesting peer accepts it, and the queued items then transfer.
        receiverRadar.getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both peers write to the same history database, and each records the photo and
                // the docs folder, giving 2 × 2 = 4 rows.
                return HistoryDao.loadAll(app).size() == 4;
            }
        });

        // The folder is rebuilt under the receive folder with its nested structure intact.
        File folder = MessageSender.getReceiveFolder();
        assertEquals("jpeg bytes", read(new File(folder, "photo.jpg")));
        assertEquals("first", read(new File(folder, "docs/a.txt")));
        assertEquals("second", read(new File(folder, "docs/sub/b.txt")));
        int received = 0;
        for (FileOperation record : HistoryDao.loadAll(app)) {
            // Both sides run under one account name, so every record names it as its source.
            assertEquals(AvatarUtil.getAccountName(app), record.sourceName);
            // The test expects type 17 for the folder's records and 12 for the photo's.
            assertEquals(record.name.equals("docs") ? 17 : 12, record.type);
            // Received records point into the receive folder, and sent records point to the
            // originals under the temporary folder.
            if (record.received) {
                received++;
                assertTrue(record.getFile().getPath().startsWith(folder.getPath()));
            } else {
                assertTrue(record.getFile().getPath().startsWith(tmp.getRoot().getPath()));
            }
        }
        assertEquals(2, received);
        ShadowLooper.idleMainLooper();
        // The receiver's status names the last item received, the docs folder.
        assertEquals(app.getString(R.string.ts_received, "docs"),
                ((TextView) receiver.findViewById(R.id.status)).getText().toString());
    }

    /** Opens a send session that finds this device's hotspot in the scan, and taps it. */
    private Activity startSendingToTheHotspot() {
        // The scan reports this device's own hotspot name in quotes, with fixed BSSID, capability,
        // signal and frequency values.
        ScanResult hotspot = ShadowScanResult.newInstance("\"" + NetworkUtil.getHotspotName(app) + "\"", "02:00:00:00:00:01", "[ESS]", -40, 2437);
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(hotspot));
        Intent send = new Intent(app, TransferSessionActivity.class).putExtra("action", "send");
        Activity sender = Robolectric.buildActivity(TransferSessionActivity.class, send).setup().get();
        // The looper is idled so the session handles the scan results before the radar is checked.
        ShadowLooper.idleMainLooper();
        ViewGroup senderRadar = (ViewGroup) sender.findViewById(R.id.radar);
        assertEquals(1, senderRadar.getChildCount());
        // Tapping the one radar entry starts connecting to that peer.
        senderRadar.getChildAt(0).performClick();
        return sender;
    }

    @Test
    public void aSendToADeviceThatDoesNotAnswerShowsTheFailure() throws Exception {
        // No session is receiving, so nothing answers the connection on the chosen port.
        final TextView status = (TextView) startSendingToTheHotspot().findViewById(R.id.status);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The status must end up showing the connect failure message with the peer's name.
                return status.getText().toString().equals(app.getString(R.string.send_connect_failed, AvatarUtil.getAccountName(app)));
            }
        });
    }

    @Test
    public void theHistoryCardCountsTheRecordsByType() throws Exception {
        // One received mp3 record and one sent folder record, both from "Peer_1".
        HistoryDao.add(app, new SendItem(write(new File(tmp.getRoot(), "song.mp3"), "notes"), 0), "Peer_1", true);
        HistoryDao.add(app, new SendItem(tmp.newFolder("album"), 0), "Peer_1", false);
        final FrameLayout card = new FrameLayout(app);
        TextView summary = new TextView(app);
        summary.setId(R.id.detail);
        card.addView(summary);
        // The stats load asynchronously, so the summary is polled until it reads one music record
        // and one among files.
        new FileStatsHolder(card).loadFileStats(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) card.findViewById(R.id.detail)).getText().toString().equals("1 music and 1 files");
            }
        });
    }

    @Test
    public void theSessionSettingsChangeThisDevicesNameAndAvatar() {
        Intent receive = new Intent(app, TransferSessionActivity.class).putExtra("action", "receive");
        Activity session = Robolectric.buildActivity(TransferSessionActivity.class, receive).setup().get();
        // The settings button opens a dialog holding a name field and a row of avatar choices.
        session.findViewById(R.id.settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Den laptop");
        ((ViewGroup) dialog.findViewById(R.id.avatar_row)).getChildAt(3).performClick();
        // Tapping cfs_text saves the new name and the fourth avatar (index 3), then closes the
        // dialog.
        dialog.findViewById(R.id.cfs_text).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Den laptop", AvatarUtil.getAccountName(app));
        assertEquals(3, AvatarUtil.getOrCreateAvatarIndex(app));
        // The host name is shown in quotes.
        assertEquals("\"Den laptop\"", ((TextView) session.findViewById(R.id.host_name)).getText().toString());
        ShadowLooper.idleMainLooper();
        // After the looper runs, the status shows text built from the new name.
        assertEquals("TShare-Den laptop-1", ((TextView) session.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void theHostAvatarShowsThisDeviceAndItsConnectedPeers() {
        DeviceInfo tablet = new DeviceInfo("Tablet_9f2c", null, 0);
        tablet.avatarId = 2;
        // The peer goes into the engine's peer list before the session opens, so the host dialog
        // finds one connected peer.
        MessageSender.getInstance().peers.add(tablet);
        Intent receive = new Intent(app, TransferSessionActivity.class).putExtra("action", "receive");
        Activity session = Robolectric.buildActivity(TransferSessionActivity.class, receive).setup().get();
        session.findViewById(R.id.avatar_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the avatar opens the peer dialog, which lists this device's account and hotspot
        // names and a slot for each peer.
        assertTrue(dialog instanceof WifiPeerDialog);
        assertEquals(AvatarUtil.getAccountName(app), ((TextView) dialog.findViewById(R.id.account_name)).getText().toString());
        assertEquals(NetworkUtil.getHotspotName(app), ((TextView) dialog.findViewById(R.id.id_03b8)).getText().toString());
        assertEquals("Tablet_9f2c", ((TextView) dialog.findViewById(R.id.account_dev1).findViewById(R.id.account_nick)).getText().toString());
        // Only one peer is connected, so the second slot shows the empty device name.
        assertEquals(app.getString(R.string.empty_device_name),
                ((TextView) dialog.findViewById(R.id.account_dev2).findViewById(R.id.account_nick)).getText().toString());
    }

    @Test
    public void aHistoryItemsActionAndAPickedTargetReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        FileOperation record = new FileOperation();
        record.path = "/sdcard/TShare/song.mp3";
        ItemActionDialog dialog = new ItemActionDialog(activity, record, new ItemActionDialog.ActionListener() {
            public void onPrimaryAction(FileOperation item) { calls.add("play " + item.path); }
            public void onSecondaryAction(FileOperation item) { calls.add("other " + item.path); }
        });
        dialog.show();
        // Clicking id_04b4 must run only the secondary action and close the dialog.
        dialog.findViewById(R.id.id_04b4).performClick();
        assertFalse(dialog.isShowing());

        CarSelectPopup popup = new CarSelectPopup(activity);
        // Two targets, so position 1 is "Tablet".
        popup.adapter.items.add(new ShareItem("Phone"));
        popup.adapter.items.add(new ShareItem("Tablet"));
        popup.adapter.notifyDataSetChanged();
        popup.listener = new CarSelectPopup.OnCarSelectListener() {
            public void onCarSelected(ShareItem item, int position) { calls.add("car " + item.title + " " + position); }
        };
        popup.showAsDropDown(activity.getWindow().getDecorView());
        popup.listView.measure(0, 0);
        popup.listView.layout(0, 0, 400, 400);
        // Clicking row 1 must pass its item and position to the listener and close the popup.
        popup.listView.performItemClick(popup.adapter.getView(1, null, popup.listView), 1, 1);
        assertFalse(popup.isShowing());
        // The exact list shows the primary action was never called and both calls happened in this
        // order.
        assertEquals(java.util.Arrays.asList("other /sdcard/TShare/song.mp3", "car Tablet 1"), calls);
    }

    @Test
    public void aPeerOfThisAppsOwnVersionGetsTheAppList() throws Exception {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "org.example.notes";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        // The installed package should appear in the list sent to the peer.
        shadowOf(app.getPackageManager()).installPackage(pack);
        // The test's server socket takes the engine's port, standing in for the receiving peer,
        // and gives up after 10 s instead of blocking forever.
        ServerSocket receiver = new ServerSocket(MessageSender.getPort(app));
        receiver.setSoTimeout(10000);
        MessageSender.getInstance().connect(app, new DeviceInfo("Peer_1", null, 0), new Events());
        Socket socket = receiver.accept();
        socket.setSoTimeout(10000);
        // The reply announces a peer built from this device's own details.
        MessageSender.write(socket, new NewDeviceMessage(DeviceInfo.getLocalDevice(app)));

        // Each message is framed as an int code, an int body length and the body. The body of the
        // first message (code 101) is skipped by its length. The next message (code 103) is read
        // in full.
        DataInputStream in = new DataInputStream(socket.getInputStream());
        assertEquals(101, in.readInt());
        in.skipBytes(in.readInt());
        assertEquals(103, in.readInt());
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        // The body is JSON text that must carry an entry for the installed package.
        assertTrue(new String(body, StandardCharsets.UTF_8).contains("\"package\":\"org.example.notes\""));
        socket.close();
        receiver.close();
    }

    @Test
    public void anItemCutOffHalfWayIsRemovedAndNotRecorded() throws Exception {
        Events events = new Events();
        // The engine listens as the receiver, and the test's socket plays the sender.
        MessageSender.getInstance().listen(app, events);
        Socket socket = new Socket("127.0.0.1", MessageSender.getPort(app));
        MessageSender.write(socket, new NewDeviceMessage(new DeviceInfo("Peer_1", null, 0)));
        // A 1000-character body of 'x', made by replacing the NUL characters of a fresh char
        // array.
        File big = write(new File(tmp.getRoot(), "movie.mp4"), new String(new char[1000]).replace('\0', 'x'));
        MessageSender.write(socket, new SendItem(big, 0));
        // Only 500 of the 1000 announced bytes are sent before the socket is closed.
        socket.getOutputStream().write(new byte[500]);
        assertEquals("peer:Peer_1", events.next());
        assertEquals("begin:movie.mp4", events.next());
        socket.close();

        // Closing mid-item must report the peer as lost.
        assertEquals("lost", events.next());
        // The half-received file must be deleted and no history row written, and the peer must
        // leave the engine's list.
        assertFalse(new File(MessageSender.getReceiveFolder(), "movie.mp4").exists());
        assertTrue(HistoryDao.loadAll(app).isEmpty());
        assertTrue(MessageSender.getInstance().peers.isEmpty());
    }

    @Test
    public void aPickedFileReachesTheSendQueueAndTheSendSessionOpens() throws Exception {
        File doc = write(new File(tmp.getRoot(), "report.pdf"), "pdf");
        Activity picker = Robolectric.buildActivity(PickTransferFileActivity.class).setup().get();
        // The picker opens a system chooser for a result, and the test answers it with the file's
        // URI.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));

        // poll(0) takes the queued item without waiting.
        SendItem item = TransferQueue.getInstance().poll(0);
        assertEquals("report.pdf", item.name);
        // The test expects type 18 for a picked document.
        assertEquals(18, item.type);
        assertEquals(doc.getPath(), item.path);
        Intent session = shadowOf(picker).getNextStartedActivity();
        assertEquals(TransferSessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("send", session.getStringExtra("action"));
        // The picker starts the send session and then finishes.
        assertTrue(picker.isFinishing());
        // poll(0) returns null once the queue is empty, which shows exactly one item was queued.
        assertNull(TransferQueue.getInstance().poll(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSessionsDividerBackgroundFillsItsWholeBounds() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As a view with no height yet draws it.
        GradientDividerDrawable.getInstance().draw(canvas);
        Intent send = new Intent(app, TransferSessionActivity.class).putExtra("action", "send");
        Activity session = Robolectric.buildActivity(TransferSessionActivity.class, send).setup().get();
        // The background of the session's top-level content view.
        Drawable divider = ((ViewGroup) session.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        divider.setBounds(20, 10, 200, 100);
        divider.draw(canvas);
        // Pixel x = 10 lies left of the bounds' start at 20, so it stays fully transparent (0).
        // Pixel (150, 80) lies inside the bounds and must be fully opaque.
        assertEquals(0, bitmap.getPixel(10, 50));
        assertEquals(255, Color.alpha(bitmap.getPixel(150, 80)));
    }

    @Test
    public void theSearchLayoutsTimerThreadEndsWhenTheLayoutLeavesTheScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Threads are snapshotted so the Timer thread the layout's constructor starts can be found
        // as the new java.util.TimerThread.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        com.belvoto.transfer.widget.MainLayout layout = new com.belvoto.transfer.widget.MainLayout(host, 1);
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().equals("java.util.TimerThread")) timer = thread;
        }
        // The layout is attached to a window and then removed, and removing it must stop its
        // timer.
        host.setContentView(layout);
        ((ViewGroup) layout.getParent()).removeView(layout);

        // The join waits at most 5 s, after which the thread must have ended.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
