/*
 * Tests image loading and storage on Robolectric. ImageLoader2 thumbnails come from a memory
 * cache, and music covers are found through rows installed by MediaRows. File-row icons and labels
 * come via ThumbnailLoader, and ad images go through Volley's ImageLoader with the shared
 * BitmapCache and a local HTTP server. It also checks that a request queue still answers after its
 * fragment is replaced, the ImageDatabase photo and face tables, and an expandable list's empty
 * view. Loading runs off the main thread and posts results back, so tests poll: sleep briefly,
 * idle the main looper, and stop after 500 rounds of about 10 ms. Real PNG files are written with
 * javax.imageio, so the decoders read genuine images.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.transfer.widget.AdMediumView;
import com.belvoto.transfer.widget.EmptyExpandableListView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Thumbnails through ImageLoader2's memory cache, an ad image through the app's Volley queue and cache (which
 * outlives the category home), the photo and face store, the empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One bare activity per test instance, used as the context for loaders, views and the
     * database.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Writes a blank RGB PNG of the given size; only the dimensions matter to the tests.
     */
    private static File png(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper until the view holds a loaded drawable instead of the placeholder. */
    private static Drawable awaitLoaded(ImageView view) throws Exception {
        // Stops after 500 rounds of a 10 ms sleep, about 5 seconds, and returns whatever is shown,
        // so a timeout fails the caller's cast or assertion instead of hanging.
        for (int i = 0; i < 500 && view.getDrawable() instanceof ImageLoader2.LoadingDrawable; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    @Test
    public void imageThumbnailReachesTheViewAndComesFromTheCacheNextTime() throws Exception {
        File file = png(tmp.newFile("photo.png"), 200, 100);
        ImageLoader2 loader = ImageLoader2.getInstance(activity,
                CacheConfig.build(new CacheConfig.Builder(activity, "download")));
        // Clearing first makes the first display a real load, not a hit left over from another
        // test.
        loader.clear();
        DisplayOptions options = new DisplayOptions();
        options.width = 50;
        options.height = 50;

        ImageView first = new ImageView(activity);
        loader.display(file.getPath(), options, first);
        // The placeholder shows while the picture loads off the main thread.
        assertTrue(first.getDrawable() instanceof ImageLoader2.LoadingDrawable);
        Bitmap bitmap = ((BitmapDrawable) awaitLoaded(first)).getBitmap();
        // Halved once: a second halving would make the height (25) smaller than asked.
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        // The second request is answered from the memory cache at once, with the file gone.
        assertTrue(file.delete());
        ImageView second = new ImageView(activity);
        loader.display(file.getPath(), options, second);
        // The very same drawable object is reused, not a second decode.
        assertSame(first.getDrawable(), second.getDrawable());

        // Once cleared, the cache answers nothing: the placeholder shows again.
        loader.clear();
        ImageView third = new ImageView(activity);
        loader.display(file.getPath(), options, third);
        assertTrue(third.getDrawable() instanceof ImageLoader2.LoadingDrawable);
    }

    @Test
    public void musicCoverIsFoundInTheMediaStoreAndLoaded() throws Exception {
        String cover = png(tmp.newFile("cover.png"), 40, 40).getPath();
        MediaRows rows = MediaRows.install();
        rows.add("audio", tmp.getRoot() + "/song.mp3", 1L, "song", "Album", "Artist", 1L);
        // Only song.mp3 gets an album row pointing at the cover; other.mp3 has none.
        rows.addAlbum(7L, cover, tmp.getRoot() + "/song.mp3");
        final List<String> covers = new ArrayList<>();
        CoverCallback callback = new CoverCallback() {
            public void onResult(String path) { covers.add(path); }
        };
        CallbackHandler handler = new CallbackHandler();
        // Cover results are delivered through this handler, which is attached to the activity.
        handler.attach(activity);
        MediaScanner.fetchCover(activity, handler, tmp.getRoot() + "/song.mp3", callback);
        MediaScanner.fetchCover(activity, handler, tmp.getRoot() + "/other.mp3", callback);
        // Waits until both lookups have answered; contains is used below, so their order does not
        // matter.
        for (int i = 0; i < 500 && covers.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A song without album art is answered with null rather than left unanswered.
        assertTrue(covers.contains(cover) && covers.contains(null));

        ImageView view = new ImageView(activity);
        ImageLoader2.getInstance(activity, CacheConfig.build(new CacheConfig.Builder(activity, "music")))
                .display(cover, new DisplayOptions(), view);
        // With default options, the 40-pixel-wide cover arrives at its full width.
        assertEquals(40, ((BitmapDrawable) awaitLoaded(view)).getBitmap().getWidth());
    }

    @Test
    public void fileRowsShowThumbnailsTypeIconsAndLabels() throws Exception {
        ImageLoader2 loader = ImageLoader2.getInstance(activity);
        DisplayOptions options = new DisplayOptions();
        // With displayMode 1 and a 30x30 target, the 90x60 picture below comes back as exactly
        // 30x30, not at its 3:2 shape.
        options.displayMode = 1;
        options.width = 30;
        options.height = 30;

        ImageView picture = new ImageView(activity);
        ThumbnailLoader.load(new FileSource(png(tmp.newFile("a.jpg"), 90, 60).getPath()), picture, loader,
                options, activity);
        Bitmap cropped = ((BitmapDrawable) awaitLoaded(picture)).getBitmap();
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());

        File doc = FileOpsTest.write(tmp.newFile("notes.txt"), "12345");
        ImageView docIcon = new ImageView(activity);
        ThumbnailLoader.load(new FileSource(doc), docIcon, loader, options, activity);
        // A text file gets the type icon the test expects from ResourceMapper code 18, and a
        // folder gets code 17's.
        assertEquals(ResourceMapper.getIconResource(18), shadowOf(docIcon.getDrawable()).getCreatedFromResId());
        ImageView folderIcon = new ImageView(activity);
        // The overload taking a plain path and no loader is used for the folder.
        ThumbnailLoader.load(tmp.getRoot().getPath(), folderIcon, activity);
        assertEquals(ResourceMapper.getIconResource(17), shadowOf(folderIcon.getDrawable()).getCreatedFromResId());

        TextView label = new TextView(activity);
        ThumbnailLoader.bindLabel(new FileSource(doc), label);
        // The label is the formatted size of the 5 bytes, two spaces, then the formatted
        // modification time.
        assertEquals(DeviceUtil.formatSize(5) + "  " + DateUtils.formatTime(doc.lastModified()), label.getText().toString());

        // An app row's key (AppListFragment) loads the installed app's icon.
        Drawable icon = new ColorDrawable(Color.GREEN);
        // Robolectric's package manager is told to return this green drawable as the app's icon.
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.player", icon);
        ImageView appIcon = new ImageView(activity);
        // The key from MediaIdUtil.idFor makes display load an installed app's icon; assertSame
        // shows that drawable itself is set.
        loader.display(MediaIdUtil.idFor("com.example.player"), appIcon);
        assertSame(icon, awaitLoaded(appIcon));
    }

    /** An ad slot's image, fetched as the disk result screen joins it: a queue of its own and the app.s bitmap cache. */
    private static ImageView adImage(Activity activity, String url) {
        AdMediumView view = new AdMediumView(activity);
        // The image goes through a Volley ImageLoader built on the app-wide request queue and the
        // BitmapCache instance.
        view.setImageLoader(new ImageLoader(RequestQueueProvider.getInstance(activity).getRequestQueue(),
                BitmapCache.getInstance()));
        AdContent content = new AdContent();
        content.icon = new AdImage(url);
        view.setNativeAd(new NativeAd3(NativeAdType.FACEBOOK_NATIVE, content));
        // Returns the ad view's image child, found by its id; it fills in once the loader answers.
        return (ImageView) view.findViewById(2131624169);
    }

    @Test
    public void adImageComesThroughAQueueAndAnotherScreenGetsItFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The same 8x8 PNG is served for every path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // A one-element array, so the handler can count hits while the test reads them.
        final int[] hits = {0};
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                hits[0]++;
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            ImageView first = adImage(activity, url);
            // ImageLoader hands its responses over 100 ms late, in batches.
            for (int i = 0; i < 500 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(10);
                // idleFor also advances the looper clock by 10 ms each round, so responses held
                // back for later are eventually delivered.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
            // Another screen's loader over its own queue and the same cache answers at once, without a request.
            ImageView second = adImage(Robolectric.buildActivity(Activity.class).setup().get(), url);
            assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
            // Exactly one request reached the server, so the second image came from the cache.
            assertEquals(1, hits[0]);
        } finally {
            // Stops the server at once, even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void anotherScreensQueueStillAnswersAfterTheCategoryHomeIsGone() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class);
        try {
            controller.create();
        } catch (RuntimeException stopsAtItsHiddenId) {
            // what ran before the hidden id stays, as in the app
        }
        FileExplorerActivity explorer = controller.get();
        // executePendingTransactions applies the commit at once, so the home fragment is attached
        // before start().
        explorer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryHomeFragment(), "home").commit();
        explorer.getSupportFragmentManager().executePendingTransactions();
        controller.start();
        // The explorer's queue is fetched while the home fragment is still attached.
        RequestQueue explorersQueue = RequestQueueProvider.getInstance(explorer).getRequestQueue();
        // Replacing the home fragment removes it; the queue fetched above must keep working
        // afterwards.
        explorer.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment(), "next").commit();
        explorer.getSupportFragmentManager().executePendingTransactions();

        final List<Object> answers = new ArrayList<>();
        // Both the response listener and the error listener add to answers, so success or failure
        // counts alike. Only delivery is tested.
        explorersQueue.add(new StringRequest("http://127.0.0.1:1/", answers::add, answers::add));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer proves the queue still runs and delivers after the fragment is gone.
        assertEquals(1, answers.size());
    }

    /** An image store with one label per image (scene) and one per face (mood). */
    private ImageDatabase imageStore() {
        // LABEL_COUNTS is static; one label each for scene and mood matches the mood_1_label
        // column read later.
        PhotoConstants.LABEL_COUNTS.put("scene", 1);
        PhotoConstants.LABEL_COUNTS.put("mood", 1);
        ImageDatabase.setDatabaseName("images.db");
        // "scene" is the per-image label kind and "mood" the per-face kind.
        return new ImageDatabase(activity, Arrays.asList("scene"), Arrays.asList("mood"), false);
    }

    private static ImageRecord photo(String path) {
        ImageRecord photo = new ImageRecord();
        // Each record gets a location, the camera source and its path; nothing else is set.
        photo.location = new GeoLocation();
        photo.photoSource = PhotoConstants.PhotoSource.CAMERA;
        photo.imagePath = path;
        return photo;
    }

    @Test
    public void photosWithoutFacesComeBackWithTheirOwnPathsAndNoFace() {
        ImageDatabase store = imageStore();
        store.insertImages(Arrays.asList(photo("/sdcard/DCIM/a.jpg"), photo("/sdcard/DCIM/b.jpg")));
        List<String> paths = new ArrayList<>();
        // PhotoSource.ANY returns images from every source.
        for (ImageWithFaces image : store.getImages(Arrays.asList(PhotoConstants.PhotoSource.ANY))) {
            paths.add(image.record.imagePath);
            // An image with no faces comes back with an empty faces list, not null.
            assertTrue(image.faces.isEmpty());
        }
        Collections.sort(paths);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), paths);
    }

    @Test
    public void aFaceWithoutMoodLabelsStoresNoneOfTheFaceBefore() {
        ImageDatabase store = imageStore();
        store.insertImages(Arrays.asList(photo("/sdcard/DCIM/a.jpg"), photo("/sdcard/DCIM/b.jpg")));
        LabelConfidence happy = new LabelConfidence();
        happy.label = "happy";
        FaceRecord labelled = new FaceRecord();
        labelled.box = new FaceBox();
        labelled.labels = new HashMap<String, List<LabelConfidence>>();
        labelled.labels.put("mood", Arrays.asList(happy));
        FaceRecord unlabelled = new FaceRecord();
        unlabelled.box = new FaceBox();
        ImageWithFaces twoFaces = new ImageWithFaces();
        twoFaces.faces = Arrays.asList(labelled, unlabelled);
        ImageWithFaces notLookedAt = new ImageWithFaces();
        // a.jpg gets its faces at once; b.jpg first gets the placeholder row, then its faces in its place.
        store.insertFaces(Arrays.asList(twoFaces, notLookedAt), Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        // getUntaggedFaceIds maps each image path to its placeholder face row, here b.jpg's.
        Long placeholder = store.getUntaggedFaceIds(Arrays.asList(PhotoConstants.PhotoSource.ANY)).get("/sdcard/DCIM/b.jpg");
        // The placeholder's id is passed with b.jpg's faces, so they replace that row.
        store.replaceFaces(Arrays.asList(twoFaces), Arrays.asList("/sdcard/DCIM/b.jpg"), Arrays.asList(placeholder));
        // The column yields exactly two values, one labelled face per image; the unlabelled faces
        // add no value and no placeholder remains.
        assertEquals(Arrays.asList("happy", "happy"), store.queryColumn("Face", "mood_1_label"));
    }

    @Test
    public void emptyListShowsItsEmptyViewAndFilledOneHidesIt() {
        final List<String> groups = new ArrayList<>();
        BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
            // The group count follows the groups list, so adding to it and notifying changes the
            // empty state.
            public int getGroupCount() { return groups.size(); }
            public int getChildrenCount(int g) { return 0; }
            public Object getGroup(int g) { return groups.get(g); }
            public Object getChild(int g, int c) { return null; }
            public long getGroupId(int g) { return g; }
            public long getChildId(int g, int c) { return c; }
            public boolean hasStableIds() { return false; }
            public View getGroupView(int g, boolean open, View view, ViewGroup parent) {
                View row = activity.getLayoutInflater().inflate(R.layout.item_folder_list_group, parent, false);
                GroupViewHolder holder = new GroupViewHolder(row);
                holder.title.setText(groups.get(g));
                // The arrow shows only when the group is expanded.
                holder.arrow.setVisibility(open ? View.VISIBLE : View.GONE);
                return row;
            }
            public View getChildView(int g, int c, boolean last, View view, ViewGroup parent) { return null; }
            public boolean isChildSelectable(int g, int c) { return false; }
        };
        EmptyExpandableListView list = new EmptyExpandableListView(activity, null);
        list.setNoContentTextRes(R.string.hint_empty_history);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The empty view's first child is the text that the assertions read.
        TextView emptyText = (TextView) list.getEmptyView().getChildAt(0);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        // Until onDataLoaded is called, the empty view shows the loading text rather than the
        // no-content hint.
        assertEquals(activity.getString(R.string.list_loading), emptyText.getText().toString());

        // Once loaded with no groups, the text switches to the hint set through
        // setNoContentTextRes.
        list.onDataLoaded();
        assertEquals(activity.getString(R.string.hint_empty_history), emptyText.getText().toString());

        groups.add("Download");
        // With one group, the change notice hides the empty view and shows the list.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, list.getListView().getVisibility());
    }
}
