/*
 * Orders NotificationEntry objects by time, newest first. Long.compare avoids the overflow that
 * subtracting two longs could cause.
 */
package unnamed;

import java.util.Comparator;

public final class TimeComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        NotificationEntry leftEntry = (NotificationEntry) left;
        NotificationEntry rightEntry = (NotificationEntry) right;
        // Newest first
        return Long.compare(rightEntry.time, leftEntry.time);
    }
}
