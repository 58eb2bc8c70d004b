package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

/** The faults of #7, run again the way they were found. */
@RunWith(RobolectricTestRunner.class)
public class MendTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Moves as the explorer and the folder list do: the source goes when onPasted comes. */
    private void move(File source, File folder) throws Exception {
        FileItem item = new FileSource(source);
        if (FileOpsTest.paste(item, new FileSource(null, new FileSource(folder), item.getName())).contains("pasted:" + item.getName())) {
            item.delete(null);
        }
    }

    @Test
    public void moveDeletesOnlySourcesWhoseCopyStands() throws Exception {
        File dest = tmp.newFolder("dest");
        File taken = FileOpsTest.write(new File(dest, "x1.txt"), "old");
        File x1 = FileOpsTest.write(new File(tmp.getRoot(), "x1.txt"), "new1");
        File x2 = FileOpsTest.write(new File(tmp.getRoot(), "x2.txt"), "new2");
        move(x1, dest);
        move(x2, dest);
        assertEquals("old", FileOpsTest.read(taken));
        assertEquals("new1", FileOpsTest.read(x1));
        assertEquals("new2", FileOpsTest.read(new File(dest, "x2.txt")));
        assertFalse(x2.exists());
        FileOpsTest.write(new File(dest, "f/a.txt"), "old");
        File folder = new File(tmp.getRoot(), "f");
        FileOpsTest.write(new File(folder, "a.txt"), "newa");
        FileOpsTest.write(new File(folder, "b.txt"), "newb");
        move(folder, dest);
        assertEquals("newa", FileOpsTest.read(new File(folder, "a.txt")));
        assertEquals("newb", FileOpsTest.read(new File(dest, "f/b.txt")));
    }

    @Test
    public void smallPdfIsNotOpenedAsText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "a.pdf"), "%PDF").getPath()));
        assertTrue(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "b.rtf"), "{\\rtf1}").getPath()));
    }

    /** Runs one sync against a local server that answers with the given body. */
    private void sync(String body) throws Exception {
        final ServerSocket server = new ServerSocket(0);
        final byte[] response = ("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + body).getBytes("UTF-8");
        Thread answer = new Thread() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    out.write(response);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        };
        answer.start();
        Field instance = ConfigSync.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConfigSync sync = ConfigSync.getInstance(context);
        Field url = ConfigSync.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        url.set(sync, "http://localhost:" + server.getLocalPort() + "/config");
        new ConfigSync.SyncTask(sync, "1001").run();
        answer.join(5000);
        server.close();
    }

    @Test
    public void configSyncStoresNewerJsonConfigsWhereTheirReadersLook() throws Exception {
        sync("{\"IGcyOn1\":\"0\",\"proprietary_ad.json\":{\"version\":3,\"data\":[{\"id\":\"p1\",\"type\":\"2\",\"title\":\"Cleaner\"}]},"
                + "\"r_com_prop.json\":{\"version\":3,\"max_time_in_day\":4,\"data\":[]}}");
        assertEquals("0", context.getSharedPreferences(StrategyHelper.PREFS, 0).getString("IGcyOn1", null));
        ProprietaryAdManager ads = ProprietaryAdManager.getInstance(context);
        ads.reload(context, false);
        assertEquals("Cleaner", ads.adsByType.get(2).get(0).title);
        RecommendAdConfig recommend = RecommendAdConfig.getInstance(context);
        recommend.reload(context);
        assertEquals(4, recommend.maxTimeInDay);
        sync("{\"proprietary_ad.json\":{\"version\":2,\"data\":[]}}");
        ads.reload(context, false);
        assertEquals("Cleaner", ads.adsByType.get(2).get(0).title);
    }
}
