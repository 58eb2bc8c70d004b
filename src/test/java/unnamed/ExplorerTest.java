/*
 * Drives the explorer parts that work without its main screen. Each runs inside a plain
 * Robolectric activity, and their callbacks are recorded in the events list so their order can be
 * checked. The tests cover the folder list adapter's taps and selection reports, the path bar's
 * steps, the share method dialog and share tip, the guide popup's pages and the end event it posts
 * on the app bus, and a popup closing after its activity finishes. For the upgrade check, a small
 * HTTP server on a local socket answers the checker's request with a given JSON body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The explorer's parts that run beneath its screen: folder list, path bar, share method, guide, upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {
    /**
     * Gives each test its own folder for the files the list shows, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built anew for each test, since JUnit creates a fresh test object for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Runs everything queued on the main looper, such as the follow-up work of clicks and
     * dismissals.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void folderListSelectsIntoItsHolderAndPassesTaps() throws Exception {
        // Held in an array so the anonymous host reads a value the test changes later.
        final boolean[] selecting = {true};
        FileListAdapter.SelectionListener host = new FileListAdapter.SelectionListener() {
            @Override
            public void setSelectedNodes(List<FileItem> files) {
                events.add(files == null ? "none" : String.valueOf(files.size()));
            }

            @Override
            public boolean isMultiSelecting() {
                return selecting[0];
            }
        };
        FileListAdapter adapter = new FileListAdapter(activity, host, true);
        FileItem a = new FileSource(tmp.newFile("a.txt"));
        FileItem b = new FileSource(tmp.newFolder("b"));
        adapter.setItems(Arrays.asList(a, b));
        adapter.itemClickListener = new FileListAdapter.ItemClickListener() {
            @Override
            public void openItem(int position) {
                events.add("open " + position);
            }
        };
        adapter.itemLongClickListener = new FileListAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                events.add("press " + position);
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        // A fixed height of 1000 px leaves room to lay out both rows, so getChildAt finds them.
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        activity.setContentView(root);
        idle();
        // A tap on row 1 and a long press on row 0 reach the adapter's two listeners before any
        // selection is made.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performLongClick();

        // Each toggle reports the whole selection to the host: 1, then 2, then 1, then null once
        // nothing is left, which the host logs as none.
        adapter.toggleItem(a, true, 0);
        adapter.toggleItem(b, true, 1);
        adapter.toggleItem(a, false, 0);
        adapter.toggleItem(b, false, 1);
        assertEquals(Arrays.asList("open 1", "press 0", "1", "2", "1", "none"), events);

        // Once the holder has left selecting, the list drops what it still had selected.
        adapter.toggleItem(a, true, 0);
        // With the host no longer selecting, a change notice followed by measure and layout
        // rebinds the rows, and the adapter then clears its selection.
        selecting[0] = false;
        adapter.notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
        assertEquals(0, adapter.selectedItems.size());
    }

    @Test
    public void pathBarStepsOpenTheirFolders() {
        PathBar bar = new PathBar(activity, null);
        bar.callback = new PathBar.Callback() {
            @Override
            public void onVisible() {
            }

            @Override
            public void onPathClick(String path) {
                events.add(path);
            }
        };
        // Root /s labelled Internal with current path /s/a/b gives three steps: one for the root
        // and one for each folder below it.
        bar.setPath("/s", "Internal", "/s/a/b");
        LinearLayout steps = (LinearLayout) bar.getChildAt(0);
        assertEquals(3, steps.getChildCount());
        // Each step reports its own full path, and the root step reports the root itself.
        steps.getChildAt(1).performClick();
        steps.getChildAt(0).performClick();
        assertEquals(Arrays.asList("/s/a", "/s"), events);
    }

    @Test
    public void shareMethodChoiceReachesTheExplorer() {
        ShareMethodDialog dialog = new ShareMethodDialog(activity, new ShareMethodDialog.OnShareMethodListener() {
            @Override
            public void onShareMethodSelected(int type) {
                events.add("method " + type);
            }

            @Override
            public void restoreScrimColor() {
                events.add("scrim");
            }
        });
        // The dialog is shown again for each button because a choice closes it. The scrim is
        // restored after each choice.
        for (int id : new int[]{R.id.share_method_web, R.id.share_method_nearby, R.id.share_method_apps}) {
            dialog.show();
            dialog.findViewById(id).performClick();
            idle();
        }
        // Web maps to type 2, nearby to 3 and apps to 1.
        assertEquals(Arrays.asList("method 2", "scrim", "method 3", "scrim", "method 1", "scrim"), events);

        // The tip before a share with an app can be turned off, and its go-ahead shares.
        MessageDialog tip = ShareTipDialogFactory.create(activity, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("share");
            }
        });
        tip.show();
        // Passing true makes the tip show its check row.
        assertEquals(View.VISIBLE, tip.checkRow.getVisibility());
        // The positive button runs the click listener that was given to the factory.
        tip.findViewById(R.id.positive_rb).performClick();
        assertEquals("share", events.get(events.size() - 1));
    }

    @Test
    public void guidePopupWalksItsPagesAndPostsItsEnd() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuidePopup popup = new GuidePopup(activity, 800);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        ViewPager pager = (ViewPager) popup.getContentView().findViewById(R.id.pager);
        // A tap on the left panel moves from the first page to the second.
        popup.getContentView().findViewById(R.id.left_panel).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The right page's text ends the pages.
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());
        GuideEnd end = new GuideEnd();
        // The subscriber is registered only around the tap on the tag icon, so ended reflects just
        // the event that tap posts.
        AppContext.getBus().register(end);
        popup.getContentView().findViewById(R.id.tag_icon).performClick();
        AppContext.getBus().unregister(end);
        // That one tap both closes the popup and posts GuideDismissEvent.
        assertFalse(popup.isShowing());
        assertTrue(end.ended);
    }

    @Test
    public void theSortPopupClosesWhenTheFinishingScreenDismissesIt() {
        DialogPopupWindow sort = new DialogPopupWindow(activity);
        sort.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        assertTrue(sort.isShowing());
        // The activity is already finishing when dismiss is called, and the popup must still
        // close.
        activity.finish();
        sort.dismiss();
        assertFalse(sort.isShowing());
    }

    public static class GuideEnd {
        boolean ended;

        @Subscribe
        public void onEvent(GuideDismissEvent event) {
            ended = true;
        }
    }

    @Test
    public void upgradeIsOfferedOnlyForANewerVersion() throws Exception {
        // upgrade.prop points the checker at this machine's port 8765.
        assertNull(answerUpgrade("{\"versionCode\":129,\"versionName\":\"1.0\",\"url\":\"market://x\"}"));
        UpgradeInfo info = answerUpgrade(
                "{\"versionCode\":130,\"versionName\":\"1.1\",\"description\":\"Faster\",\"url\":\"market://x\"}");
        assertEquals(130, info.versionCode);
        assertEquals("1.1", info.versionName);
        assertEquals("Faster", info.description);
    }

    /**
     * Answers the checker on port 8765 while UpgradeChecker runs. Returns what the listener
     * received, or null if it was not called within the waits below.
     */
    private UpgradeInfo answerUpgrade(final String json) throws Exception {
        final UpgradeInfo[] offered = new UpgradeInfo[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Closing the server at the end of this block makes any accept still waiting throw, which
        // ends the answer thread.
        try (final ServerSocket server = new ServerSocket(8765)) {
            Thread answer = new Thread() {
                @Override
                public void run() {
                    // the config sync asks this port too: only the upgrade request gets the answer
                    boolean answered = false;
                    // Accepts connections one after another until one of them asks for the upgrade
                    // path.
                    while (!answered) {
                        try (Socket socket = server.accept()) {
                            InputStream in = socket.getInputStream();
                            byte[] request = new byte[4096];
                            // A single read of up to 4096 bytes, which is expected to hold the
                            // request line.
                            in.read(request);
                            answered = new String(request, "UTF-8").contains("/upgrade");
                            // Other requests get a 404 with an empty body. The upgrade request
                            // gets a 200 with the JSON, and Content-Length gives its byte count.
                            byte[] body = (answered ? json : "").getBytes("UTF-8");
                            OutputStream out = socket.getOutputStream();
                            // Connection: close, together with the socket closing after the body,
                            // tells the client the response is complete.
                            out.write(((answered ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                                    + "\r\nContent-Type: application/json\r\nContent-Length: "
                                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                            out.write(body);
                            out.flush();
                        } catch (Exception e) {
                            // the server closed: the test fails on the missing answer
                            return;
                        }
                    }
                }
            };
            answer.start();
            // The listener stores the info it is given and releases the latch.
            UpgradeChecker.check(activity, new UpgradeChecker.Listener() {
                @Override
                public boolean onUpgradeInfo(UpgradeInfo info) {
                    offered[0] = info;
                    done.countDown();
                    return true;
                }
            });
            // Waits up to 10 s for the answer thread to finish, then up to 5 s more for the
            // listener.
            answer.join(10000);
            done.await(5, TimeUnit.SECONDS);
        }
        return offered[0];
    }
}
