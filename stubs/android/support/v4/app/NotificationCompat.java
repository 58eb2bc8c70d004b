// Stand-in for the Android support library class android.support.v4.app.NotificationCompat, with
// the members the app calls, written on the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;
        public PendingIntent mContentIntent;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /**
         * Only FLAG_ONGOING_EVENT and FLAG_AUTO_CANCEL take effect in this stub, and any other
         * flag is ignored; the support library's setFlag sets or clears any flag bit on the
         * notification.
         */
        public Builder setFlag(int flag, boolean on) {
            if (flag == Notification.FLAG_ONGOING_EVENT) {
                builder.setOngoing(on);
            } else if (flag == Notification.FLAG_AUTO_CANCEL) {
                builder.setAutoCancel(on);
            }
            return this;
        }

        public Builder setShowWhen(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public Notification build() {
            builder.setContentIntent(mContentIntent);
            return builder.build();
        }
    }
}
