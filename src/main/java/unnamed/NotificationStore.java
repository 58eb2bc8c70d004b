/*
 * Keeps one process-wide list of notification entries; add appends an entry and then re-sorts the
 * whole list with TimeComparator, so the public list is in that order after each add.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The notifications in the notification box, newest first. */
public final class NotificationStore {
    private static NotificationStore instance;
    public final List<NotificationEntry> notifications = new ArrayList<NotificationEntry>();

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void add(NotificationEntry entry) {
        notifications.add(entry);
        // The whole list is sorted on every add, so an entry that arrives out of time order still
        // lands in its place.
        Collections.sort(notifications, new TimeComparator());
    }
}
