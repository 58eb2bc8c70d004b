/*
 * Builds and posts a single ongoing notification, with id 99999, that sums up the stored
 * notifications. It shows their count, the time of posting and the icons of up to four distinct
 * source apps, and a tap opens NotificationActivity. showNotification reads the list from
 * NotificationStore, fills a custom RemoteViews layout, and cancels the notification instead when
 * the list is empty. The icon helpers each fill one slot from a package list that has repeats
 * removed and keeps first-seen order. Posting and both cancel methods use the same id, so each
 * post replaces the last.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.saturn.notification.box.activity.NotificationActivity;

public final class NotificationHelper {

    /**
     * Cancels by the fixed id 99999, the same id that showNotification posts under.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(99999);
    }

    public static void showNotification(Context context) {
        List<NotificationEntry> notifications = NotificationStore.getInstance(context).notifications;
        // An empty store cancels the summary rather than posting one with a zero count.
        if (!notifications.isEmpty()) {
            if (null != notifications && notifications.size() >= 0) {
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notifications.size() == 0) {
                    nm.cancel(99999);
                    return;
                }
                // Records a stats event each time a summary is built.
                StatsTracker.record(14);
                // A fresh RemoteViews is built on every post, so earlier icons never carry over.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.notification_box_item_sendno);
                // Hide all app icons
                remoteViews.setImageViewResource(R.id.iv_icon1, R.drawable.notification_box_empty_white);
                // Blanking all four slots first keeps slots beyond the number of distinct apps
                // empty; for example, two apps leave slots 3 and 4 blank.
                remoteViews.setImageViewResource(R.id.iv_icon2, R.drawable.notification_box_empty_white);
                remoteViews.setImageViewResource(R.id.iv_icon3, R.drawable.notification_box_empty_white);
                remoteViews.setImageViewResource(R.id.iv_icon4, R.drawable.notification_box_empty_white);
                // Set notification count
                remoteViews.setTextColor(R.id.tv_num,
                        context.getResources().getColor(R.color.notification_box_main_color));
                // The count is of entries, not apps: five entries from two apps show 5 with two
                // icons.
                remoteViews.setTextViewText(R.id.tv_num, String.valueOf(notifications.size()));
                // Set show time
                remoteViews.setTextViewText(R.id.notification_box_time,
                        DateUtils.formatTime(System.currentTimeMillis()));
                // Set texts
                if (notifications.size() == 1) {
                    // The singular label is used only when there is exactly one entry.
                    remoteViews.setTextViewText(R.id.notifications, context.getString(R.string.notification_box_notification));
                } else {
                    remoteViews.setTextViewText(R.id.notifications, context.getString(R.string.notification_box_notifications));
                }
                // Show the icons of up to four distinct apps
                ArrayList<String> packageNames = distinctPackages(notifications);
                // Each case fills slots 1 to n in order. Four or more apps fill all four slots,
                // and any apps past the fourth get no icon.
                switch (packageNames.size()) {
                    case 0:
                        break;
                    case 1:
                        loadFirstIcon(context, remoteViews, packageNames);
                        break;
                    case 2:
                        loadFirstIcon(context, remoteViews, packageNames);
                        loadSecondIcon(context, remoteViews, packageNames);
                        break;
                    case 3:
                        loadFirstIcon(context, remoteViews, packageNames);
                        loadSecondIcon(context, remoteViews, packageNames);
                        loadThirdIcon(context, remoteViews, packageNames);
                        break;
                    default:
                        loadFirstIcon(context, remoteViews, packageNames);
                        loadSecondIcon(context, remoteViews, packageNames);
                        loadThirdIcon(context, remoteViews, packageNames);
                        // Just load 4th icon.
                        String packageName = packageNames.get(3);
                        // The fourth slot is filled inline, the same way the helpers fill the
                        // other slots.
                        Drawable drawable = BitmapUtils.getAppIcon(context, packageName);
                        Bitmap bitmap = BitmapUtils.toBitmap(drawable);
                        // A package with no icon, or one that fails to convert, leaves the blank
                        // image in that slot.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            remoteViews.setImageViewBitmap(R.id.iv_icon4, bitmap);
                        }
                        break;
                }
                Intent intent = new Intent(context, NotificationActivity.class);
                // SINGLE_TOP reuses the activity if it is already on top instead of stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent across posts and
                // updates it in place.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Only on API 21 and 22 is the small icon the app's launcher icon, with the
                // bundled icon as fallback. Every other version uses the bundled icon.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (context.getApplicationInfo() != null) {
                        builder.setSmallIcon(context.getApplicationInfo().icon);
                    } else {
                        builder.setSmallIcon(R.drawable.notification_box_no_message);
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_box_no_message);
                }
                // Marked ongoing, so the user can't swipe it away. The system timestamp is hidden
                // because the layout shows its own time.
                builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
                builder.setShowWhen(false);
                // The content intent is assigned through the builder's field rather than a setter.
                builder.mContentIntent = contentIntent;
                builder.setContent(remoteViews);
                // Posting under the same id replaces any summary shown before.
                nm.notify(99999, builder.build());
            }
        } else {
            cancelNotification(context);
        }
    }

    /**
     * Fills slot 1 from the first package. The list must hold at least one entry, or get throws.
     */
    private static void loadFirstIcon(Context context, RemoteViews remoteViews, ArrayList<String> packageNames) {
        String packageName = packageNames.get(0);
        Drawable drawable0 = BitmapUtils.getAppIcon(context, packageName);
        Bitmap bitmap0 = BitmapUtils.toBitmap(drawable0);
        if (null != bitmap0 && !bitmap0.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon1, bitmap0);
        }
    }

    /**
     * Fills slot 2 from the second package, so the list needs at least two entries.
     */
    private static void loadSecondIcon(Context context, RemoteViews remoteViews, ArrayList<String> packageNames) {
        String packageName = packageNames.get(1);
        Drawable drawable1 = BitmapUtils.getAppIcon(context, packageName);
        Bitmap bitmap1 = BitmapUtils.toBitmap(drawable1);
        if (null != bitmap1 && !bitmap1.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon2, bitmap1);
        }
    }

    /**
     * Fills slot 3 from the third package, so the list needs at least three entries.
     */
    private static void loadThirdIcon(Context context, RemoteViews remoteViews, ArrayList<String> packageNames) {
        String packageName = packageNames.get(2);
        Drawable drawable2 = BitmapUtils.getAppIcon(context, packageName);
        Bitmap bitmap2 = BitmapUtils.toBitmap(drawable2);
        if (null != bitmap2 && !bitmap2.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon3, bitmap2);
        }
    }

    /**
     * Keeps each package once, in order of first appearance. The set detects repeats and the list
     * keeps the order, so packages a, b, a, c give a, b, c.
     */
    private static ArrayList<String> distinctPackages(List<NotificationEntry> notifications) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        ArrayList<String> toHandle = new ArrayList<>();
        for (NotificationEntry entry : notifications) {
            String packageName = entry.packageName;
            if (set.add(packageName)) {
                toHandle.add(packageName);
            }
        }
        return toHandle;
    }

    /**
     * Same cancel as cancelNotification, but any exception from the service lookup or the cancel
     * is swallowed.
     */
    public static void cancelNotificationSafely(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(99999);
        } catch (Exception e) {
        }
    }
}
