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

import java.util.Locale;

public class RecommendNotifier {
    private static RecommendNotifier instance;
    public boolean loading;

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
        RecommendAdConfig config = RecommendAdConfig.getInstance(context);
        AdOffer offer = RecommendAdConfig.getAvailableOffer();
        long elapsed = System.currentTimeMillis() - PromoShowPrefs.getLastTime(context, "sp_key_recommend_ad_last_shown_time");
        if (loading || offer == null || PromoShowPrefs.getCount(context, "sp_key_recommend_ad_today_shown_time") >= config.maxTimeInDay
                || elapsed >= 0 && elapsed < config.interval * 60000L) {
            return;
        }
        loading = true;
        Task.callInBackground(new RecommendNotifier$2(this, offer)).continueWith(new RecommendNotifier$1(this, offer));
    }

    /**
     * Every path ends by clearing loading, so a new load can start once this returns.
     */
    static void showNotification(RecommendNotifier notifier, AdOffer offer, Bitmap bitmap, Bitmap bitmap2) {
        if (offer == null || bitmap == null || bitmap2 == null) {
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
                // No notification is posted unless both the title and the text resolved.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(title)) {
                    notifier.loading = false;
                } else {
                    remoteViews.setTextViewText(2131623986, title);
                    remoteViews.setTextViewText(2131623983, text);
                    remoteViews.setImageViewBitmap(2131623984, bitmap);
                    remoteViews.setImageViewBitmap(2131623979, bitmap2);
                    Intent intent = new Intent(context, RecommendedAdLinkActivity.class);
                    intent.setFlags(606076928);
                    // Action 0 opens the gpOffer link, and any other value opens the apkUrl.
                    boolean useGpOffer = offer.action == 0;
                    intent.putExtra("key_action", useGpOffer);
                    intent.putExtra("key_url", useGpOffer ? offer.gpOffer : offer.apkUrl);
                    PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 134217728);
                    Notification.Builder builder = new Notification.Builder(context).setSmallIcon(2130837885).setContent(remoteViews).setAutoCancel(true);
                    builder.setContentIntent(activity);
                    Notification notification = builder.setTicker(title).build();
                    notification.sound = null;
                    notification.vibrate = null;
                    // priority is only set on API levels above 15.
                    if (Build.VERSION.SDK_INT > 15) {
                        notification.priority = 2;
                    }
                    // A fixed id means a new offer replaces the one already shown.
                    notificationManager.notify(234634, notification);
                    PromoShowPrefs.record(context, "sp_key_recommend_ad_today_shown_time", "sp_key_recommend_ad_last_shown_time");
                    StatsTracker.record(4390);
                    notifier.loading = false;
                }
            }
        }
    }

    /**
     * Returns null for an empty url, which the continuation treats as a failed load.
     */
    static Task loadIcon(RecommendNotifier notifier, String url) {
        return TextUtils.isEmpty(url) ? null : Task.callInBackground(new RecommendNotifier$3(notifier, url));
    }

    static Task loadBanner(RecommendNotifier notifier, String url) {
        return TextUtils.isEmpty(url) ? null : Task.callInBackground(new RecommendNotifier$4(notifier, url));
    }
}
