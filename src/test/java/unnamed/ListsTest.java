/*
 * Robolectric tests that build the file explorer activity once per test, fill a fake media store,
 * temporary folders and external storage with small files, and then drive its category pages. The
 * tests cover the home counts, the document, download, music, video, image, app, other-files and
 * search pages, and the storage page's rename and delete. Each test puts a page up through the
 * explorer's own show calls or a fragment transaction, then starts the activity and idles the main
 * looper so that the page's background work delivers its rows. The tests read the grouped adapters
 * back by name. They call the page's click handler directly and check the intent that was started,
 * a toast, or the text of a dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.filemanager.fragment.NavigationDrawerFragment;
import com.belvoto.transfer.ui.activity.TextReaderActivity;
import com.belvoto.transfer.widget.EmptyExpandableListView;
import com.belvoto.transfer.widget.EmptyListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The category home, the category lists, the search results and the storage list's rename and
 * delete, on items made for them, with the pages put up by the explorer's own calls. The explorer
 * stops in onCreate at a hidden resource id (it stays so): the pages run in that half-made host as
 * far as they go. Selecting rows calls the explorer's bars, which that host lacks, so the
 * selection is followed through the code only.
 * Pictures are decoded as on a device (native graphics), where an id that names no picture gives none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    /**
     * Gives a fresh folder per test, so the media paths and the fake apk files made here are
     * removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp and later moved on to start or resume by the tests; the activity has only been
     * through create, which stopped part way.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    /**
     * The fake media rows for this test; the counts and lists below are built from whatever is
     * added to it.
     */
    private MediaRows rows;

    @Before
    public void setUp() {
        // Runs every AsyncTask inline on the calling thread, so a page's load finishes during the
        // idle that follows it; the cover test switches this back off.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grants storage permission before create, so the explorer takes its normal path and does
        // not stop to ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed before the activity is built, so every media query the pages make reads these
        // rows.
        rows = MediaRows.install();
        controller = Robolectric.buildActivity(FileExplorerActivity.class);
        try {
            // The exception is swallowed so the test can use the activity in whatever state create
            // reached.
            controller.create();
        } catch (RuntimeException stopsAtItsHiddenId) {
            // what ran before the hidden id stays, as in the app
        }
        activity = controller.get();
    }

    /**
     * Runs every task already due on the main looper, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the page's background work has shown its rows. */
    private static void awaitRows(ListAdapter adapter, int count) throws InterruptedException {
        // Polls for up to 100 rounds of 50 ms, about five seconds. If the count is never reached
        // it returns quietly and the caller's assertions report the shortfall.
        for (int i = 0; i < 100 && adapter.getCount() < count; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Start plus idle lets the pending fragment transaction and the page's first load run. The
     * view comes from whichever fragment the explorer last recorded as current.
     */
    private View page() {
        controller.start();
        idle();
        return ((Fragment) activity.currentFragment).getView();
    }

    /** The search page for a query over one folder, shown as the explorer shows it. */
    private SearchResultFragment showSearch(String query, File root) {
        SearchResultFragment search = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        // The search reads a list of root paths; a single root keeps the results limited to the
        // files made by the test.
        args.putStringArrayList("paths", new ArrayList<>(Arrays.asList(root.getPath())));
        search.setArguments(args);
        activity.showFragment(search);
        return search;
    }

    /**
     * The pages wrap an ExpandableListView in an EmptyExpandableListView, so the adapter is taken
     * from the inner list.
     */
    private static ExpandableListAdapter groups(View page, int listId) {
        return ((EmptyExpandableListView) page.findViewById(listId)).getListView().getExpandableListAdapter();
    }

    private static List<String> groupNames(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group object is an AppGroup whatever the page; its name is the label the test
            // compares.
            names.add(((AppGroup) adapter.getGroup(i)).name);
        }
        return names;
    }

    private static List<String> childNames(ExpandableListAdapter adapter, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Children are compared by file name only, so the temporary folder part of the path
            // does not matter.
            names.add(new File(((FileItem2) adapter.getChild(group, i)).path).getName());
        }
        return names;
    }

    private File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes the one character "x", which the text reader test later expects to see.
        FileOpsTest.write(file, "x");
        return file;
    }

    /**
     * Each call consumes one recorded start, so a test reads its intents in the order the clicks
     * made them.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeTilesShowTheCountsAndOpenTheirList() throws Exception {
        // Overlay permission is granted so the home page does not turn away to ask for it.
        ShadowSettings.setCanDrawOverlays(true);
        File pictures = tmp.newFolder("DCIM");
        // Two photos and one song go into the store; the zip on storage is the only download, so
        // the tiles should read 2, 1, 0 and 1.
        rows.add("images", file(pictures, "a.jpg").getPath(), 100L, "a", "DCIM", null, 1L);
        rows.add("images", file(pictures, "b.jpg").getPath(), 200L, "b", "DCIM", null, 1L);
        rows.add("audio", file(pictures, "s.mp3").getPath(), 100L, "s", "Album", "Artist", 1L);
        file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "d.zip");
        CategoryHomeFragment home = new CategoryHomeFragment();
        // The home page is added straight to the content view, since it is not reached through the
        // explorer's show calls here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "home").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        controller.start();
        idle();
        GridView grid = (GridView) home.getView().findViewById(R.id.category_grid_view);
        // Counting runs in the background, so the loop below waits until the photo, music and
        // download tiles all show the expected values.
        home.refreshCounts();
        // tiles: photos, music, videos, apps, downloads, docs
        for (int i = 0; i < 100 && !("2".equals(tileCount(grid, 0)) && "1".equals(tileCount(grid, 1))
                && "1".equals(tileCount(grid, 4))); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("2", tileCount(grid, 0));
        assertEquals("1", tileCount(grid, 1));
        // No video rows were added, so the video tile reads zero.
        assertEquals("0", tileCount(grid, 2));
        assertEquals("1", tileCount(grid, 4));

        // Tapping the photo tile opens the image list. The tap also records the count of 2 it saw
        // under the category's key, which is what the new-item badge is measured against.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0L);
        idle();
        assertTrue(activity.currentFragment instanceof ImageListFragment);
        assertEquals(2, PrefUtil.getInt(app, "record_count_category_item:1", -1));

        // a photo added since the tap is marked as new on the tile
        rows.add("images", file(pictures, "c.jpg").getPath(), 300L, "c", "DCIM", null, 1L);
        // The third photo makes the total 3 against the stored 2, so the badge shows the
        // difference of 1.
        home.refreshCounts();
        for (int i = 0; i < 100 && !"3".equals(tileCount(grid, 0)); i++) {
            Thread.sleep(50);
            idle();
        }
        View tile = grid.getAdapter().getView(0, null, grid);
        TextView badge = (TextView) tile.findViewById(R.id.text_view_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /**
     * Shows that the third argument of rows.add is the time, compared with the count's cutoff, and
     * the last argument is the size that is summed.
     */
    @Test
    public void homeCountsTakeEverySongAndVideoAndThePhotosSinceTheirTime() {
        rows.add("images", "/sdcard/DCIM/a.jpg", 100L, "a", "DCIM", null, 10L);
        rows.add("images", "/sdcard/DCIM/b.jpg", 200L, "b", "DCIM", null, 20L);
        rows.add("images", "/sdcard/Pictures/c.png", 300L, "c", "Pictures", null, 40L);
        rows.add("audio", "/sdcard/Music/s.mp3", 100L, "s", "Album", "Artist", 5L);
        rows.add("video", "/sdcard/Movies/v.mp4", 100L, "v", "Movies", null, 7L);
        rows.add("video", "/sdcard/Movies/w.mp4", 100L, "w", "Movies", null, 8L);

        // With a cutoff of 0 all three photos count: 10 + 20 + 40 = 70 bytes.
        MediaScanner.CountResult all = MediaScanner.countPhotos(app, 0L);
        assertEquals(3, all.count);
        assertEquals(70L, all.size);
        // A cutoff of 150 keeps b at 200 and c at 300, giving 20 + 40 = 60.
        MediaScanner.CountResult recent = MediaScanner.countPhotos(app, 150L);
        assertEquals(2, recent.count);
        assertEquals(60L, recent.size);
        // c was added at exactly 300, so a photo counts only when it is strictly later than the
        // cutoff.
        assertEquals(0, MediaScanner.countPhotos(app, 300L).count);
        assertEquals(1, MediaScanner.countMusic(app).count);
        // Music and video take no cutoff: the two videos give 7 + 8 = 15 bytes.
        MediaScanner.CountResult videos = MediaScanner.countVideos(app);
        assertEquals(2, videos.count);
        assertEquals(15L, videos.size);
    }

    private static String tileCount(GridView grid, int position) {
        // A tile's view is built fresh from the adapter, so it reflects the counts as they stand
        // now.
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.summary_text)).getText().toString();
    }

    @Test
    public void docsAndDownloadsAreGroupedByKindAndOpen() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // plan.pdf and b.PDF land in one group named "PDF", so the group key is the extension in
        // upper case.
        file(new File(storage, "work"), "plan.pdf");
        file(new File(storage, "work"), "b.PDF");
        File note = file(storage, "note.txt");
        activity.showDocList(false);
        ExpandableListAdapter docs = groups(page(), R.id.lv_app_list);
        assertEquals(Arrays.asList("PDF", "TXT"), groupNames(docs));
        assertEquals(2, docs.getChildrenCount(0));
        ((DocsFragment) activity.currentFragment).onChildClick(null, null, 1, 0, 0L);
        Intent reader = nextStarted();
        assertEquals(TextReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(note.getPath(), reader.getStringExtra("path"));
        // The reader is built from the started intent itself, so this checks that the path it
        // carries leads to the content written to the file.
        TextReaderActivity screen = Robolectric.buildActivity(TextReaderActivity.class, reader).setup().get();
        assertEquals("x", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The downloads hold two pictures, an audio file, an archive and one file of no category,
        // so four groups are expected.
        File picture = file(downloads, "b.jpg");
        file(downloads, "A.JPG");
        file(downloads, "song.mp3");
        file(downloads, "pack.zip");
        file(downloads, "data.bin");
        activity.showFileList(false);
        ExpandableListAdapter files = groups(page(), R.id.lv_app_list);
        // the groups follow the order in which the list files a name's kind, with the others last
        assertEquals(Arrays.asList(AppResources.getStringById(R.string.explorer_category_docs),
                AppResources.getStringById(R.string.explorer_category_audios),
                AppResources.getStringById(R.string.explorer_category_compress),
                AppResources.getStringById(R.string.explorer_category_others)), groupNames(files));
        // A.JPG comes before b.jpg; the click at child 1 therefore picks b.jpg, which is opened
        // with a plain view intent on its file URI.
        assertEquals(Arrays.asList("A.JPG", "b.jpg"), childNames(files, 0));
        ((FilesFragment) activity.currentFragment).onChildClick(null, null, 0, 1, 0L);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(picture), view.getData());
    }

    @Test
    public void mediaListsGroupTheStoreRowsAndOpenThem() throws Exception {
        File dir = tmp.newFolder("media");
        // The fifth argument of rows.add is the album for audio and the folder for video and
        // images, and the group is built from it.
        rows.add("audio", file(dir, "x.mp3").getPath(), 100L, "x", "beta", "Artist", 1L);
        File song = file(dir, "y.mp3");
        rows.add("audio", song.getPath(), 100L, "y", "Alpha", "Artist", 1L);
        rows.add("audio", file(dir, "z.mp3").getPath(), 100L, "z", "beta", "Artist", 1L);
        activity.showMusicList(false);
        ExpandableListAdapter music = groups(page(), R.id.list_music);
        // albums in name order, ignoring case
        assertEquals(Arrays.asList("Alpha", "beta"), groupNames(music));
        // Group 1 is "beta", holding x and z; y is the only song of "Alpha", so child 0 of group 0
        // is the file that opens.
        assertEquals(Arrays.asList("x.mp3", "z.mp3"), childNames(music, 1));
        ((MusicListFragment) activity.currentFragment).onChildClick(null, null, 0, 0, 0L);
        assertEquals(Uri.fromFile(song), nextStarted().getData());

        rows.add("video", file(dir, "v1.mp4").getPath(), 100L, "v1", "Movies", null, 1L);
        // The video times are 100, 300 and 200. Within "Movies", v3 at 200 is ahead of v1 at 100.
        rows.add("video", file(dir, "v2.mp4").getPath(), 300L, "v2", "Camera", null, 1L);
        File newest = file(dir, "v3.mp4");
        rows.add("video", newest.getPath(), 200L, "v3", "Movies", null, 1L);
        activity.showVideoList(false);
        ExpandableListAdapter videos = groups(page(), R.id.listview);
        // folders in the order the store gives them, the newest video of each first
        assertEquals(Arrays.asList("Movies", "Camera"), groupNames(videos));
        assertEquals(Arrays.asList("v3.mp4", "v1.mp4"), childNames(videos, 0));
        // the player offer comes before the video opens
        ((VideoListFragment) activity.currentFragment).onChildClick(null, null, 0, 0, 0L);
        // Clicking a video first shows the player offer dialog; only its remind button lets the
        // video start.
        RecommendDialog offer = (RecommendDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_remind).performClick();
        assertEquals(Uri.fromFile(newest), nextStarted().getData());
        // The offer records one showing in its own preferences file.
        assertEquals(1, app.getSharedPreferences("recommend_vp", 0).getInt("d_s_c", 0));

        rows.add("images", file(dir, "b.jpg").getPath(), 100L, "b", "DCIM", null, 1L);
        rows.add("images", file(dir, "a.jpg").getPath(), 100L, "a", "DCIM", null, 1L);
        rows.add("images", file(dir, "c.jpg").getPath(), 100L, "c", "Pictures", null, 1L);
        activity.showImageList(false);
        ExpandableListAdapter images = groups(page(), R.id.lv_app_list);
        // All three images share one time, so the order of the groups and of b before a is the
        // order the image page builds from these rows.
        assertEquals(Arrays.asList("Pictures", "DCIM"), groupNames(images));
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), childNames(images, 1));
    }

    @Test
    public void aLateCoverLookupLeavesARowReusedForAnotherSong() throws Exception {
        File dir = tmp.newFolder("covers");
        File withCover = file(dir, "a.mp3");
        rows.add("audio", withCover.getPath(), 100L, "a", "Album", "Artist", 1L);
        rows.add("audio", file(dir, "b.mp3").getPath(), 100L, "b", "Album", "Artist", 1L);
        rows.addAlbum(7L, file(dir, "cover.jpg").getPath(), withCover.getPath());
        activity.showMusicList(false);
        View page = page();
        ExpandableListAdapter music = groups(page, R.id.list_music);
        // The adapter's child order is not relied on; the row index of the song that has the album
        // cover is found instead.
        int coverRow = withCover.getPath().equals(((AudioFile) music.getChild(0, 0)).getPath()) ? 0 : 1;
        // covers load off the main thread, as on a device
        ShadowPausedAsyncTask.overrideExecutor(null);
        // the row shows the song with a cover, then is scrolled on to the other before its lookup answers
        ViewGroup parent = ((EmptyExpandableListView) page.findViewById(R.id.list_music)).getListView();
        // Builds a row for the song with the cover, which starts its cover lookup, then passes the
        // same view back as convertView for the other song.
        View row = music.getChildView(0, coverRow, false, null, parent);
        music.getChildView(0, 1 - coverRow, false, row, parent);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        Drawable placeholder = icon.getDrawable();
        AudioFile song = (AudioFile) music.getChild(0, coverRow);
        // Waits until the lookup has stored the cover path on the song, then gives any posted
        // result a further 200 ms and an idle to arrive.
        for (int i = 0; i < 100 && song.coverPath == null; i++) {
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(200);
        idle();
        assertTrue(song.coverPath != null);
        // The icon still holds the drawable it had before the lookup answered, so the late cover
        // was not put on a row now showing another song.
        assertSame(placeholder, icon.getDrawable());
    }

    @Test
    public void drawersOtherFilesPageListsTheFilesOfNoCategory() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File data = file(new File(storage, "misc"), "data.bin");
        file(storage, "README");
        file(storage, "note.txt");
        file(storage, "song.mp3");
        // The drawer fragment is found by a raw id, as the activity's layout declares it.
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(2131624698);
        // the join the start makes after its hidden id, made here as it makes it
        drawer.drawerLayout = (DrawerLayout) activity.findViewById(2131624682);
        controller.start();
        // the drawer's first group, its sixth item (action 8)
        drawer.onChildClick(null, new View(activity), 0, 5, 0L);
        View page = page();
        // a page opened from the drawer loads after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ExpandableListAdapter others = groups(page, R.id.lv_app_list);
        // note.txt and song.mp3 belong to categories and so are left out. data.bin forms its own
        // "BIN" group, and README has no extension, so it falls under others.
        assertEquals(Arrays.asList("BIN", app.getString(R.string.explorer_category_others)), groupNames(others));
        assertEquals(Arrays.asList("README"), childNames(others, 1));
        ((OtherFilesFragment) activity.currentFragment).onChildClick(null, null, 0, 0, 0L);
        assertEquals(Uri.fromFile(data), nextStarted().getData());
    }

    /**
     * The apk file is really written, so the system app's sourceDir names an existing file that a
     * view intent can point at.
     */
    private PackageInfo install(String packageName, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = file(tmp.getRoot(), packageName + ".apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void appsListUserAppsThenSystemAppsAndLaunchOne() throws Exception {
        install("com.example.beta", "beta", 0);
        install("com.example.alpha", "Alpha", 0);
        // The flag alone decides the group: two user apps and two system apps.
        install("com.example.alphasys", "alpha", ApplicationInfo.FLAG_SYSTEM);
        PackageInfo system = install("com.example.zeta", "Zeta", ApplicationInfo.FLAG_SYSTEM);
        ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.showAppList(false);
        ExpandableListAdapter apps = groups(page(), R.id.id_0083);
        assertEquals(Arrays.asList(app.getString(2131296278), app.getString(2131296723)), groupNames(apps));
        List<String> users = new ArrayList<>();
        int alpha = -1;
        // Only the packages installed here are collected, so any other package the package manager
        // reports in the user group does not affect the order checked.
        for (int i = 0; i < apps.getChildrenCount(0); i++) {
            ApkItem item = (ApkItem) apps.getChild(0, i);
            if (item.packageName.startsWith("com.example.")) {
                users.add(item.label);
                alpha = item.label.equals("Alpha") ? i : alpha;
            }
        }
        assertEquals(Arrays.asList("Alpha", "beta"), users);
        // user apps in label order ignoring case, system apps in plain label order
        assertEquals("Zeta", ((ApkItem) apps.getChild(1, 0)).label);
        assertEquals("alpha", ((ApkItem) apps.getChild(1, 1)).label);

        AppListFragment page = (AppListFragment) activity.currentFragment;
        // A user app with a launcher activity is started through that activity.
        page.onChildClick(null, null, 0, alpha, 0L);
        assertEquals(main, nextStarted().getComponent());
        // A system app is opened as its package file instead.
        page.onChildClick(null, null, 1, 0, 0L);
        assertEquals(Uri.fromFile(new File(system.applicationInfo.sourceDir)), nextStarted().getData());

        // sending an app queues its package file, as the explorer's send does with the selection
        TransferQueue.getInstance().addItems(new ArrayList<>(Arrays.asList(apps.getChild(1, 0))));
        // The queue entry's path is the app's sourceDir, so sending an app sends its apk.
        assertEquals(system.applicationInfo.sourceDir, TransferQueue.getInstance().poll(0).path);
    }

    @Test
    public void searchListsMatchingFoldersFirstAndOpensAFile() throws Exception {
        File root = tmp.newFolder("root");
        // The query matches two folders and one file without regard to case; plain.txt is not
        // matched.
        new File(root, "Musicals").mkdirs();
        new File(root, "Music box").mkdirs();
        File song = file(new File(root, "other"), "mus.txt");
        file(root, "plain.txt");
        SearchResultFragment search = showSearch("MUS", root);
        View page = page();
        ListAdapter results = ((EmptyListView) page.findViewById(R.id.list_search)).getInternalListView().getAdapter();
        awaitRows(results, 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getCount(); i++) {
            names.add(((FileItem) results.getItem(i)).getName());
        }
        // Folders come first, and "Music box" sorts before "Musicals" because the space is lower
        // than "a".
        assertEquals(Arrays.asList("Music box", "Musicals", "mus.txt"), names);
        // The title starts with the query and the number of hits in brackets.
        assertTrue(activity.getTitle().toString().startsWith("MUS(3 "));
        // Position 2 is the file, which opens with a view intent.
        search.onItemClick(null, null, 2, 0L);
        assertEquals(Uri.fromFile(song), nextStarted().getData());
    }

    @Test
    public void searchResultsReachTheAdapterOnlyWithTheListsNotice() throws Exception {
        File root = tmp.newFolder("found");
        file(root, "mus.txt");
        SearchResultFragment search = showSearch("mus", root);
        controller.start();
        ListView list = ((EmptyListView) search.getView().findViewById(R.id.list_search)).getInternalListView();
        // the scan ends while the main thread is busy: the list and its adapter still agree
        Thread.sleep(500);
        // The counts match because the list sees new rows only when the adapter's change notice is
        // handled on the main thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        awaitRows(list.getAdapter(), 1);
        assertEquals(1, list.getCount());
    }

    @Test
    public void storageListTellsAFailedRenameAndAFailedDelete() throws Exception {
        File storageRoot = Environment.getExternalStorageDirectory();
        File a = file(storageRoot, "a.txt");
        // The hidden file holds the target name, so the later rename to it has nothing to succeed
        // on.
        file(storageRoot, ".b.txt");
        FileBrowserFragment storage = new FileBrowserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, storage, "storage").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        controller.start().resume();
        idle();
        // a name that only a hidden file holds passes the dialog, and the rename fails
        activity.selectedItemsMap.put(a.getPath(), new FileSource(a));
        activity.actionCallback.rename();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText(".b.txt");
        // The confirm button takes the new name and reports the failure as a toast.
        rename.findViewById(R.id.cfs_text).performClick();
        assertEquals(app.getString(R.string.file_rename_failed_msg), ShadowToast.getTextOfLatestToast());

        // a file gone meanwhile fails, the next one is deleted: the one result tells the failure
        activity.selectedItemsMap = new LinkedHashMap<>();
        File gone = new File(storageRoot, "gone.txt");
        activity.selectedItemsMap.put(gone.getPath(), new FileSource(gone));
        activity.selectedItemsMap.put(a.getPath(), new FileSource(a));
        activity.actionCallback.delete();
        idle();
        // This button confirms the delete in the dialog the callback shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_rb).performClick();
        // Five seconds of looper time lets the delete and its result dialog run through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(a.exists());
        // a.txt is gone, yet the result names the failure, because a single message covers the
        // whole run.
        assertEquals(app.getString(R.string.file_del_progress_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }
}
