// The notification listener service whose enabled state NotificationAccess checks.
package unnamed;

import android.service.notification.NotificationListenerService;

public class NotificationListener extends NotificationListenerService {
}
