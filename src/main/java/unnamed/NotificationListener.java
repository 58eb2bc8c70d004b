package unnamed;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Once the user gave the app notification access, it moves each notification that may be cleared
 * and whose app is not on the white list into the notification box, and shows the box's summary.
 */
public class NotificationListener extends NotificationListenerService {
    @Override
    public void onListenerConnected() {
        // Static handle to the live service. It is cleared again on disconnect.
        NotificationAccess.listener = this;
        NotificationAccess.listening = true;
        BackgroundExecutor.getInstance().execute(new WhiteListLoader(getApplicationContext()));
    }

    @Override
    public void onListenerDisconnected() {
        NotificationAccess.listening = false;
        NotificationAccess.listener = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing notifications that cannot be cleared, and apps on the white list, are left in
        // the shade.
        if (!sbn.isClearable() || WhiteListManager.getInstance().whiteList.contains(sbn.getPackageName())) {
            return;
        }
        // Stored before it is cancelled, so the summary shown below already counts it.
        NotificationStore.getInstance(this).add(new NotificationEntry(sbn.getPackageName(), sbn.getPostTime()));
        cancelNotification(sbn.getKey());
        NotificationHelper.showNotification(this);
    }
}
