package unnamed;

/** Clears all the category tiles' "new" marks at once, as the home does when its page goes away. */
public final class BadgeNotifier {
    private final CategoryPrefs prefs;

    private BadgeNotifier(CategoryPrefs prefs) {
        this.prefs = prefs;
    }

    public static BadgeNotifier from(CategoryPrefs prefs) {
        return new BadgeNotifier(prefs);
    }

    public void cancel() {
        for (String key : CategoryPrefs.KEYS) {
            // Removes the settings rather than writing false, so later reads fall back to their
            // defaults.
            PrefUtil.remove(prefs.context, key);
        }
    }
}
