/*
 * Posts a notification that advertises a recommended app. show checks for an offer, the daily
 * count and the interval, sets loading, then a background LoadImagesTask starts the icon and
 * banner downloads together and waits for both. ShowNotificationContinuation unpacks the results
 * and hands them to showNotification, which fills the view, posts it and records the showing. The
 * loading flag makes a second show return early while a run is in flight, and each outcome handled
 * by the continuation and showNotification clears it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import bolts.Task;

import com.belvoto.transfer.TheApplication;

import common.ads.recommend.RecommendedAdLinkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class RecommendNotifier {
    private static RecommendNotifier instance;
    /**
     * Set by show and cleared by stopLoading or by every branch of showNotification.
     */
    public boolean loading;

    /**
     * Clears loading on the continuation's failure paths; the returned value is a constant false.
     */
    static boolean stopLoading(RecommendNotifier notifier) {
        notifier.loading = false;
        return false;
    }

    public static RecommendNotifier getInstance() {
        if (instance == null) {
            synchronized (RecommendNotifier.class) {
                if (instance == null) {
                    instance = new RecommendNotifier();
                }
            }
        }
        return instance;
    }

    private RecommendNotifier() {
    }

    /**
     * Posts the recommended-app notification for the first offer whose app is missing, at most
     * max_time_in_day times a day and interval minutes apart (r_com_prop.json).
     */
    public final void show(Context context) {
        // getInstance must run first: it fills the static offer list that getAvailableOffer reads.
        RecommendAdConfig config = RecommendAdConfig.getInstance(context);
        AdOffer offer = RecommendAdConfig.getAvailableOffer();
        // A negative elapsed time, as after the clock moved back, does not block. With interval 30
        // the window is 1,800,000 ms, so a showing 10 minutes ago (600,000 ms) stops this call.
        long elapsed = System.currentTimeMillis() - PromoShowPrefs.getLastTime(context, "sp_key_recommend_ad_last_shown_time");
        if (loading || offer == null || PromoShowPrefs.getCount(context, "sp_key_recommend_ad_today_shown_time") >= config.maxTimeInDay
                || elapsed >= 0 && elapsed < config.interval * 60000L) {
            return;
        }
        // Set before the task starts so a show arriving during the downloads returns early.
        loading = true;
        Task.callInBackground(new LoadImagesTask(this, offer)).continueWith(new ShowNotificationContinuation(this, offer));
    }

    static void showNotification(RecommendNotifier notifier, AdOffer offer, Bitmap icon, Bitmap banner) {
        // A failed image download arrives here as null and ends the run without posting.
        if (offer == null || icon == null || banner == null) {
            notifier.loading = false;
        } else {
            Context context = TheApplication.appContext;
            Locale locale = Locale.getDefault();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager == null) {
                notifier.loading = false;
            } else {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 2130968954);
                // Prefer the full locale, then the language, then English
                String text = offer.texts.get(locale.toString().toLowerCase());
                if (TextUtils.isEmpty(text)) {
                    text = offer.texts.get(locale.getLanguage().toLowerCase());
                }
                if (TextUtils.isEmpty(text)) {
                    text = offer.texts.get("en");
                }
                String title = offer.titles.get(locale.toString().toLowerCase());
                if (TextUtils.isEmpty(title)) {
                    title = offer.titles.get(locale.getLanguage().toLowerCase());
                }
                if (TextUtils.isEmpty(title)) {
                    title = offer.titles.get("en");
                }
                // Missing either string ends the run without posting, even though both images
                // loaded.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(title)) {
                    notifier.loading = false;
                } else {
                    remoteViews.setTextViewText(2131623986, title);
                    remoteViews.setTextViewText(2131623983, text);
                    remoteViews.setImageViewBitmap(2131623984, icon);
                    remoteViews.setImageViewBitmap(2131623979, banner);
                    Intent intent = new Intent(context, RecommendedAdLinkActivity.class);
                    intent.setFlags(606076928);
                    // Action 0 sends the gp_offer URL with key_action true; any other action sends
                    // the apk URL with key_action false.
                    boolean useGpOffer = offer.action == 0;
                    intent.putExtra("key_action", useGpOffer);
                    intent.putExtra("key_url", useGpOffer ? offer.gpOffer : offer.apkUrl);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // replaces its extras on each post.
                    PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder builder = new Notification.Builder(context).setSmallIcon(2130837885).setContent(remoteViews).setAutoCancel(true);
                    builder.setContentIntent(activity);
                    Notification notification = builder.setTicker(title).build();
                    // Sound and vibration are cleared on the built notification; maximum priority
                    // is applied only above API 15.
                    notification.sound = null;
                    notification.vibrate = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        notification.priority = Notification.PRIORITY_MAX;
                    }
                    // The fixed id makes a new post replace an earlier one still showing. The
                    // count and last time are recorded only after posting, and they feed the cap
                    // and interval checks in show.
                    notificationManager.notify(234634, notification);
                    PromoShowPrefs.record(context, "sp_key_recommend_ad_today_shown_time", "sp_key_recommend_ad_last_shown_time");
                    StatsTracker.record(4390);
                    notifier.loading = false;
                }
            }
        }
    }

    /**
     * Null for an empty URL; getAvailableOffer only returns offers whose icon and banner URLs are
     * non-empty.
     */
    static Task loadIcon(RecommendNotifier notifier, String url) {
        return TextUtils.isEmpty(url) ? null : Task.callInBackground(new LoadIconTask(notifier, url));
    }

    static Task loadBanner(RecommendNotifier notifier, String url) {
        return TextUtils.isEmpty(url) ? null : Task.callInBackground(new LoadBannerTask(notifier, url));
    }

    /**
     * Receives the LoadImagesTask result; a task that failed has a null result, which ends the run
     * through stopLoading.
     */
    public static final class ShowNotificationContinuation implements bolts.Continuation {
        final AdOffer offer;
        final RecommendNotifier notifier;

        public ShowNotificationContinuation(RecommendNotifier recommendNotifier, AdOffer adOffer) {
            this.notifier = recommendNotifier;
            this.offer = adOffer;
        }

        /**
         * Expects the two-element list built by LoadImagesTask, with the icon task at 0 and the
         * banner task at 1.
         */
        @Override
        public final Object then(Task task) throws Exception {
            if (task == null || task.getResult() == null) {
                RecommendNotifier.stopLoading(this.notifier);
                return null;
            }
            // Each inner task result is its bitmap, or null if that download failed, which
            // showNotification treats as a failure.
            Task iconTask = (Task) ((List) task.getResult()).get(0);
            Task bannerTask = (Task) ((List) task.getResult()).get(1);
            if (iconTask == null || bannerTask == null) {
                RecommendNotifier.stopLoading(this.notifier);
                return null;
            }
            RecommendNotifier.showNotification(this.notifier, this.offer, (Bitmap) iconTask.getResult(), (Bitmap) bannerTask.getResult());
            return null;
        }
    }

    public static final class LoadImagesTask implements Callable {
        final AdOffer offer;
        final RecommendNotifier notifier;

        public LoadImagesTask(RecommendNotifier recommendNotifier, AdOffer adOffer) {
            this.notifier = recommendNotifier;
            this.offer = adOffer;
        }

        @Override
        public final Object call() throws Exception {
            List arrayList = new ArrayList();
            arrayList.add(0, RecommendNotifier.loadIcon(this.notifier, this.offer.iconUrl));
            arrayList.add(1, RecommendNotifier.loadBanner(this.notifier, this.offer.bannerUrl));
            Task.whenAll(arrayList).waitForCompletion();
            return arrayList;
        }
    }

    static final class LoadIconTask implements Callable {
        final String url;
        final RecommendNotifier notifier;

        LoadIconTask(RecommendNotifier recommendNotifier, String url) {
            this.notifier = recommendNotifier;
            this.url = url;
        }

        @Override
        public final Object call() throws Exception {
            // Fetches the icon cropped to a 40 dp square; the bitmap from get() becomes the task
            // result, and an exception faults the task.
            return (Bitmap) ImageFetcher.with(TheApplication.appContext).load(this.url).asBitmap().dontAnimate().centerCrop().into(DeviceUtil.dpToPx(TheApplication.appContext, 40.0f), DeviceUtil.dpToPx(TheApplication.appContext, 40.0f)).get();
        }
    }

    static final class LoadBannerTask implements Callable {
        final String url;
        final RecommendNotifier notifier;

        LoadBannerTask(RecommendNotifier recommendNotifier, String url) {
            this.notifier = recommendNotifier;
            this.url = url;
        }

        @Override
        public final Object call() throws Exception {
            // Fetches the banner at full screen width by 64 dp height, applying BannerTransform
            // before the centre crop.
            return (Bitmap) ImageFetcher.with(TheApplication.appContext).load(this.url).asBitmap().transform(new ImageTransform[]{new BannerTransform(TheApplication.appContext)}).dontAnimate().centerCrop().into(DisplayUtils.getScreenWidth(TheApplication.appContext), DeviceUtil.dpToPx(TheApplication.appContext, 64.0f)).get();
        }
    }
}
