package unnamed;

/** One notification that the notification box took: the app that posted it and when. */
public final class NotificationEntry {
    public final String packageName;
    /**
     * The post time from StatusBarNotification, in milliseconds since the epoch.
     */
    public final long time;

    public NotificationEntry(String packageName, long time) {
        this.packageName = packageName;
        this.time = time;
    }
}
