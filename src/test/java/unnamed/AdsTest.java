/*
 * Tests the ad slots, interstitials, house ads, remote config and the drawer prompt gate. It hands
 * ads straight to their load listeners and reads results back from views, preferences,
 * notifications and started activities. Before each test, the static instance field of each listed
 * singleton is cleared, so every test builds fresh ones on its own application; ConfigSync is
 * cleared only inside sync(). remote() writes config values, stat() reads event counters, and
 * writeFile() places house-ad and recommendation files in private storage for the reloads to read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvoto.filemanager.SafeWebViewActivity;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.AdMediumView;

import common.ads.recommend.RecommendedAdLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The ad jobs with test-supplied ads (the stand-in SDK itself never fills), and the rules under them.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listeners in slot() and in the exit-ad test, and compared through
     * List.toString.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void resetSingletons() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and every test errors.
        for (Class<?> c : new Class<?>[]{NativeAdsConfig.class, ItemClickConfig.class, ItemClickInterstitialAd.class,
                AnalyzeConfig.class, AnalyzeInterstitialAd.class, FileDelNativeAdLoader.class, FileDelNativeConfig.class,
                SurpriseAdManager.class, ExitCleanConfig.class, AdPromptGate.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * A Facebook-typed native ad whose content has only a title and the call to action "Install".
     */
    private static NativeAd3 nativeAd(String title) {
        AdContent content = new AdContent();
        content.title = title;
        content.callToAction = "Install";
        return new NativeAd3(NativeAdType.FACEBOOK_NATIVE, content);
    }

    private void remote(String key, String value) {
        // Writes a remote-config value where ConfigSync stores synced values; commit returns only
        // after the write.
        context.getSharedPreferences(StrategyHelper.PREFS, 0).edit().putString(key, value).commit();
    }

    private int stat(int id) {
        // Counters are kept per numeric id under string keys in stat_pref; a missing key reads as
        // 0.
        return context.getSharedPreferences("stat_pref", 0).getInt(String.valueOf(id), 0);
    }

    private AdLoader slot(AdMediumView view) {
        // Slot 9. Constructing the loader already starts a load that fails at once without a
        // supplied ad, which is why the first test expects [started, failed] before anything else.
        return new AdLoader(context, view, new FrameLayout(context), 9, null, new AdListener() {
            public void onAdStarted() { events.add("started"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdImpression() { events.add("impression"); }
            public void onAdClicked(NativeAdType type) { events.add("click " + type); }
        });
    }

    @Test
    public void nativeSlotBindsAdAndReportsImpressionAndClick() {
        AdMediumView view = new AdMediumView(context);
        AdLoader loader = slot(view);
        assertEquals("[started, failed]", events.toString());
        // Handing the loader an ad binds its title and call to action into the view.
        loader.onAdLoaded(nativeAd("Weather"));
        assertEquals("Weather", ((TextView) view.findViewById(2131624170)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(2131624171)).getText().toString());
        // The click adds loaded, impression and the click with the ad's type after the two
        // construction events.
        view.performClick();
        assertEquals("[started, failed, loaded, impression, click FACEBOOK_NATIVE]", events.toString());
    }

    @Test
    public void slotCountAndIntervalCaps() {
        AdLoader loader = slot(new AdMediumView(context));
        assertTrue(loader.canShow());
        // With n9.4 at 30, the one loaded ad blocks canShow; setting it back to 0 allows it again.
        remote("n9.4", "30");
        loader.onAdLoaded(nativeAd("a"));
        assertFalse(loader.canShow());
        remote("n9.4", "0");
        assertTrue(loader.canShow());
        // With n9.3 at 1, the single ad counted above is enough to block.
        remote("n9.3", "1");
        assertFalse(loader.canShow());
        // Even with n9.3 raised to 5, setting n9.1 to 0 keeps canShow false.
        remote("n9.1", "0");
        remote("n9.3", "5");
        assertFalse(loader.canShow());
    }

    @Test
    public void itemClickInterstitialShowsTestAdAndCountsEvents() {
        ItemClickInterstitialAd ad = ItemClickInterstitialAd.getInstance(context);
        // The singleton's load listener is driven by hand with a Facebook interstitial, as a
        // completed request would be.
        new ItemClickInterstitialAd.AdLoadListener(ad).onAdLoaded(new InterstitialAd(InterstitialAdType.FACEBOOK_INTERSTITIAL));
        assertTrue(ad.canShow());
        ad.show();
        // show marks the held ad shown and canShow turns false, so one loaded ad shows once;
        // counters 24004 and 24006 each reach 1.
        assertTrue(ad.ad.isShown());
        assertFalse(ad.canShow());
        assertEquals(1, stat(24004));
        assertEquals(1, stat(24006));
    }

    @Test
    public void itemClickRequestsCappedPer12Hours() {
        ItemClickInterstitialAd ad = ItemClickInterstitialAd.getInstance(context);
        long now = System.currentTimeMillis();
        assertTrue(ad.shouldRequest());
        // With a record stamped at the current time and "AAA", requests are blocked under the
        // default config; setting DGruf1S to 4 lets them through again.
        PrefUtil.putString(context, "item_click_interstitial_ad_request_count", now + "_AAA");
        assertFalse(ad.shouldRequest());
        remote("DGruf1S", "4");
        assertTrue(ad.shouldRequest());
        remote("DGruf1S", "3");
        // A record stamped 13 hours ago is outside the 12-hour window, so the request is allowed
        // and the stored record is reset to empty.
        PrefUtil.putString(context, "item_click_interstitial_ad_request_count", (now - 13 * 3600000L) + "_AAA");
        assertTrue(ad.shouldRequest());
        assertEquals("", PrefUtil.getString(context, "item_click_interstitial_ad_request_count", ""));
    }

    @Test
    public void listHeldBackForTheAdLoadsWhenItsPageComesBack() {
        final int[] loads = {0};
        // This subclass counts loadData calls instead of loading anything.
        DelayedLoadFragment list = new DelayedLoadFragment() {
            @Override
            public void loadData() { loads[0]++; }
        };
        // The context is set by hand because no fragment manager attaches this fragment.
        list.context = context;
        // An ad that is ready before onStart makes the fragment hold its load back for the ad's
        // delay.
        new ItemClickInterstitialAd.AdLoadListener(ItemClickInterstitialAd.getInstance(context)).onAdLoaded(new InterstitialAd(InterstitialAdType.FACEBOOK_INTERSTITIAL));
        list.onStart();
        // The user leaves during the ad's delay and comes back from the back stack.
        list.onDestroyView();
        list.onStart();
        // Advances the main looper by four seconds so any delayed load runs. The two starts, with
        // the view destroyed between them, must still yield exactly one load.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, loads[0]);
    }

    @Test
    public void analyzeInterstitialKeepsTestAdUntilExpired() {
        AnalyzeInterstitialAd ad = AnalyzeInterstitialAd.getInstance(context);
        // A failed load leaves nothing available. A loaded AdMob ad is available until its
        // expireAt lies in the past.
        new AnalyzeInterstitialAd.LoadListener(ad).onAdFailed("no fill");
        assertFalse(ad.isAdAvailable());
        InterstitialAd loaded = new InterstitialAd(InterstitialAdType.ADMOB_INTERSTITIAL);
        new AnalyzeInterstitialAd.LoadListener(ad).onAdLoaded(loaded);
        assertTrue(ad.isAdAvailable());
        // The stats listener is attached by hand; showing through it counts 23005 once.
        loaded.listener = new AnalyzeInterstitialAd.EventStatsListener(ad, loaded.adSource.adType);
        loaded.show();
        assertEquals(1, stat(23005));
        loaded.expireAt = System.currentTimeMillis() - 1;
        assertFalse(ad.isAdAvailable());
    }

    @Test
    public void fileDeleteDialogShowsPreloadedAd() {
        FileDelNativeAdLoader loader = FileDelNativeAdLoader.getInstance(context);
        // A load without fill gives no ad but raises counter 26003 to 1.
        loader.load();
        assertFalse(loader.hasNativeAd());
        assertEquals(1, stat(26003));
        loader.nativeAd = nativeAd("Cleaner");
        assertTrue(loader.hasNativeAd());
        DeleteProgressDialog dialog = new DeleteProgressDialog(context);
        dialog.adLoaded = true;
        // adLoaded together with a null message makes the dialog bind the loader's ad. The ad is
        // taken from the loader, so the loader no longer has one.
        dialog.handleMessage(null);
        assertEquals("Cleaner", ((TextView) dialog.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.native_layout).getVisibility());
        assertFalse(loader.hasNativeAd());
        loader.nativeAd = nativeAd("Old");
        // An expired ad is not offered either.
        loader.nativeAd.expireAt = System.currentTimeMillis() - 1;
        assertFalse(loader.hasNativeAd());
    }

    @Test
    public void exitAdAndExitCleanOffer() {
        SurpriseAdManager manager = SurpriseAdManager.getInstance(context);
        manager.listener = new SurpriseAdManager.Listener() {
            public void onAdRequested() { }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
            public void onLoadStarted() { }
            public void onAdShown() { events.add("shown"); }
            public void onAdClosed() { events.add("closed"); }
        };
        // Both hold under the default config on a fresh application.
        assertTrue(SurpriseConfig.getInstance(context).isEnabled() && manager.isAllowed());
        InterstitialAd ad = new InterstitialAd(InterstitialAdType.FACEBOOK_INTERSTITIAL);
        // The load listener stores the ad on the manager's loader.
        new SurpriseAdLoader.LoadListener(manager.adLoader).onAdLoaded(ad);
        assertSame(ad, manager.adLoader.loadedAd);
        // CloseListener routes show and close back to the manager's listener, which adds shown and
        // closed after loaded.
        ad.listener = new SurpriseAdManager.CloseListener(manager);
        ad.show();
        ad.listener.onAdClosed();
        assertEquals("[loaded, shown, closed]", events.toString());
        assertTrue(FeatureFlags.isExitAdAvailable(context));
        // The preload request alone leaves nothing loaded; the ad arrives only when a listener is
        // handed one.
        ExitCleanAdManager.getInstance(context).load(new FeatureFlags.PreloadListener(context));
        assertNull(ExitCleanAdManager.getLoadedAd());
        new FeatureFlags.PreloadListener(context).onAdLoaded(nativeAd("Boost"));
        assertEquals("Boost", ExitCleanAdManager.getLoadedAd().getAdContent().title);
        // Showing moves the preloaded ad into a dialog, clears it from the manager and stores a
        // show time under sp_key_exit_clean_ad_time.
        new FeatureFlags.ShowListener(context).onShow();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Boost", ((TextView) offer.findViewById(2131624170)).getText().toString());
        assertNull(ExitCleanAdManager.getLoadedAd());
        assertTrue(ExitCleanPrefs.getLong(context, "sp_key_exit_clean_ad_time") > 0);
    }

    @Test
    public void safeWebViewLoadsPageInFrameworkWebView() {
        Intent intent = SafeWebViewActivity.createIntent(context, "http://localhost/promo.html");
        ActivityController<SafeWebViewActivity> controller = Robolectric.buildActivity(SafeWebViewActivity.class, intent).setup();
        android.webkit.WebView web = ((org.tercel.litebrowser.ui.LiteBrowserView) controller.get().findViewById(R.id.web_view)).getWebView();
        // Robolectric's WebView shadow only records the URL, so nothing is fetched from localhost.
        assertEquals("http://localhost/promo.html", Shadows.shadowOf(web).getLastLoadedUrl());
        // Runs the lifecycle to destroy, so the browser view's teardown is exercised.
        controller.pause().stop().destroy();
    }

    @Test
    public void propDefaultAgainstRemoteValue() {
        TheApplication.appContext = context;
        assertTrue(AnalyzeConfig.getInstance(context).isEnabled());
        // After a sync run on the default singleton, the default still holds; only the remote
        // value 0 under IGcyOn1 turns it off.
        new ConfigSync.SyncTask(ConfigSync.getInstance(context), "1001").run();
        assertTrue(AnalyzeConfig.getInstance(context).isEnabled());
        remote("IGcyOn1", "0");
        assertFalse(AnalyzeConfig.getInstance(context).isEnabled());
        // Slot 9's load timeout defaults to 20000 ms; a remote value under AdStrategyKeys key (9,
        // 0) is read in seconds, so 7 gives 7000.
        assertEquals(20000, NativeAdsConfig.getInstance(context).getLoadTimeoutMillis(9));
        remote(AdStrategyKeys.getKey(9, 0), "7");
        assertEquals(7000, NativeAdsConfig.getInstance(context).getLoadTimeoutMillis(9));
    }

    /** Runs one sync against a local server that answers with the given body. */
    private void sync(String body) throws Exception {
        // Port 0 binds any free port; getLocalPort gives it to the sync URL below.
        final ServerSocket server = new ServerSocket(0);
        // An HTTP/1.0 reply with no Content-Length, so the body ends when the socket closes, which
        // the try-with-resources does.
        final byte[] response = ("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + body).getBytes("UTF-8");
        Thread answer = new Thread() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    // Reads up to 4096 bytes of the request once and discards them before
                    // replying.
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    out.write(response);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        };
        answer.start();
        java.lang.reflect.Field instance = ConfigSync.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared so getInstance builds a new sync whose serverUrl can be pointed at this server.
        instance.set(null, null);
        ConfigSync sync = ConfigSync.getInstance(context);
        java.lang.reflect.Field url = ConfigSync.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        url.set(sync, "http://localhost:" + server.getLocalPort() + "/config");
        new ConfigSync.SyncTask(sync, "1001").run();
        // Waits at most 5 seconds for the answer thread; the server is closed either way.
        answer.join(5000);
        server.close();
    }

    @Test
    public void configSyncStoresNewerJsonConfigsWhereTheirReadersLook() throws Exception {
        // Plain keys go to the remote prefs. Entries named like files, with a version and data,
        // are stored where ProprietaryAdManager and RecommendAdConfig reload from.
        sync("{\"IGcyOn1\":\"0\",\"proprietary_ad.json\":{\"version\":3,\"data\":[{\"id\":\"p1\",\"type\":\"2\",\"title\":\"Cleaner\"}]},"
                + "\"r_com_prop.json\":{\"version\":3,\"max_time_in_day\":4,\"data\":[]}}");
        assertEquals("0", context.getSharedPreferences(StrategyHelper.PREFS, 0).getString("IGcyOn1", null));
        ProprietaryAdManager ads = ProprietaryAdManager.getInstance(context);
        ads.reload(context, false);
        assertEquals("Cleaner", ads.adsByType.get(2).get(0).title);
        RecommendAdConfig recommend = RecommendAdConfig.getInstance(context);
        recommend.reload(context);
        assertEquals(4, recommend.maxTimeInDay);
        // A version 2 file arriving after version 3 is not stored, so the reload still sees
        // Cleaner.
        sync("{\"proprietary_ad.json\":{\"version\":2,\"data\":[]}}");
        ads.reload(context, false);
        assertEquals("Cleaner", ads.adsByType.get(2).get(0).title);
    }

    private void writeFile(String name, String text) throws Exception {
        // Mode 0 is MODE_PRIVATE, so the file replaces any earlier file of the same name.
        FileOutputStream out = context.openFileOutput(name, 0);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void drawerBadgeShowsUntilEveryPromptWasSeen() {
        AdPromptGate gate = AdPromptGate.getInstance(context);
        assertTrue(gate.shouldShowAppLocker() && gate.shouldShowPrompt());
        // The prompt stays on until all three are recorded: the app locker count, notification box
        // shown and smart locker shown.
        PrefUtil.putInt(context, "pref_app_locker_last_shown_count", 1);
        PrefUtil.putBoolean(context, "pref_notification_box_shown", true);
        assertTrue(gate.shouldShowPrompt());
        PrefUtil.putBoolean(context, "pref_smart_locker_shown", true);
        assertFalse(gate.shouldShowPrompt());
    }

    @Test
    public void houseAdsReadNewerStoredFileAndForcedReloadClearsShownToday() throws Exception {
        ProprietaryAdManager manager = ProprietaryAdManager.getInstance(context);
        // A forced reload with no stored file leaves group 0 empty.
        manager.reload(context, true);
        assertEquals(0, manager.adsByType.get(0).size());
        // Type "0, 8" puts p1 in both group 0 and group 8, ahead of p2 in group 0 by file order.
        writeFile("proprietary_ad.json", "{\"version\":2,\"data\":[{\"id\":\"p1\",\"type\":\"0, 8\",\"title\":\"Cleaner\"},"
                + "{\"id\":\"p2\",\"type\":\"0\",\"title\":\"Booster\"}]}");
        PrefUtil.putString(context, "prop_ads_today_shown", "p1");
        // A normal reload keeps the today-shown list; only the forced reload below empties it.
        manager.reload(context, false);
        assertEquals("Booster", manager.adsByType.get(0).get(1).title);
        assertEquals("Cleaner", manager.adsByType.get(8).get(0).title);
        assertEquals("p1", PrefUtil.getString(context, "prop_ads_today_shown", ""));
        manager.reload(context, true);
        assertEquals("", PrefUtil.getString(context, "prop_ads_today_shown", "p1"));
    }

    @Test
    public void recommendedAppNotificationForFirstOfferNotInstalled() throws Exception {
        TheApplication.appContext = context;
        // An 80 by 80 PNG in the cache serves as both icon and banner through a file URI.
        File image = new File(context.getCacheDir(), "offer.png");
        FileOutputStream png = new FileOutputStream(image);
        Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        // %1$s fills the package and Play offer, %2$s the icon and banner URL.
        String offer = "{\"package_name\":\"%1$s\",\"gp_offer\":\"%1$s\",\"apk_url\":\"http://localhost/a.apk\",\"icon_url\":\"%2$s\","
                + "\"banner_url\":\"%2$s\",\"title\":{\"en\":\"Player\"},\"text\":{\"en\":\"Plays videos\"}}";
        String url = Uri.fromFile(image).toString();
        writeFile("r_com_prop.json", "{\"version\":2,\"max_time_in_day\":1,\"interval\":0,\"data\":["
                + String.format(offer, "com.installed.player", url) + "," + String.format(offer, "com.missing.player", url) + "]}");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed.player";
        // Installing the first offer's package makes the config skip it and pick the second offer.
        Shadows.shadowOf(context.getPackageManager()).installPackage(installed);
        RecommendAdConfig.getInstance(context).reload(context);
        assertEquals("com.missing.player", RecommendAdConfig.getAvailableOffer().packageName);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RecommendNotifier.getInstance().show(context);
        // Loading finishes off the test thread; this polls up to 200 times at 25 ms, about 5
        // seconds, until it ends.
        for (int i = 0; i < 200 && RecommendNotifier.getInstance().loading; i++) Thread.sleep(25);
        Notification notification = Shadows.shadowOf(manager).getNotification(234634);
        assertEquals("Player", notification.tickerText.toString());
        // Creating the activity from the notification's saved intent opens the Play Store details
        // URL for the offer's package.
        Robolectric.buildActivity(RecommendedAdLinkActivity.class, Shadows.shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertEquals("https://play.google.com/store/apps/details?id=com.missing.player",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        manager.cancelAll();
        // The stored file sets max_time_in_day to 1; after the one show, a second show starts no
        // loading and posts no notification.
        RecommendNotifier.getInstance().show(context);
        assertFalse(RecommendNotifier.getInstance().loading);
        assertNull(Shadows.shadowOf(manager).getNotification(234634));
    }

    /** An image loader whose images arrive only when the test hands them over, as late as it likes. */
    private static final class LateImages extends com.android.volley.toolbox.ImageLoader {
        /**
         * One listener is kept per URL; a later get for the same URL replaces the earlier
         * listener.
         */
        final java.util.Map<String, ImageListener> waiting = new java.util.HashMap<>();

        LateImages() {
            // The superclass gets no queue or cache; the overridden get never reaches them.
            super(null, null);
        }

        @Override
        public ImageContainer get(String url, ImageListener listener) {
            waiting.put(url, listener);
            // Callers get no container back and nothing is fetched until arrive is called.
            return null;
        }

        Bitmap arrive(String url) {
            Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Delivers an 8 by 8 bitmap as a non-immediate response to the last listener that
            // asked for url; throws NullPointerException if none did.
            waiting.get(url).onResponse(new ImageContainer(image, url, url, null), false);
            return image;
        }
    }

    @Test
    public void anAdViewMadeInCodeShowsTheHouseAdsIconThatFollowsANativeAd() throws Exception {
        LateImages images = new LateImages();
        com.belvoto.transfer.widget.AdView view = new com.belvoto.transfer.widget.AdView(context);
        view.setImageLoader(images);
        NativeAd3 ad = nativeAd("Weather");
        ad.getAdContent().icon = new AdImage("http://ads/native.png");
        view.setNativeAd(ad);
        // The house ad is set after the native ad, and its icon is the one that must end up in the
        // view.
        view.setProprietaryAd(new ProprietaryAdItem(new org.json.JSONObject("{\"id\":\"p1\",\"icon_url\":\"http://ads/house.png\"}")));

        // Only the house image is delivered; the native icon never arrives.
        Bitmap icon = images.arrive("http://ads/house.png");
        assertSame(icon, ((android.graphics.drawable.BitmapDrawable) view.iconView.getDrawable()).getBitmap());
    }

    @Test
    public void anAdViewWithoutACoverDropsTheIconOfTheAdBefore() {
        LateImages images = new LateImages();
        // Built with an adLayout attribute, the variant the test name describes as having no
        // cover.
        com.belvoto.transfer.widget.AdView view = new com.belvoto.transfer.widget.AdView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.adLayout, "@layout/layout_0089").build());
        view.setImageLoader(images);
        for (String url : new String[]{"http://ads/first.png", "http://ads/second.png"}) {
            NativeAd3 ad = nativeAd("Weather");
            ad.getAdContent().icon = new AdImage(url);
            view.setNativeAd(ad);
        }

        // The first ad's icon arrives after the second ad has replaced it; the view must ignore
        // it, so no bitmap drawable is set.
        images.arrive("http://ads/first.png");
        assertFalse(view.iconView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
