package unnamed;

/** The app list as its label comparators see it. */
public final class AppList {
    /** One app's label, and whether it is pinned to the top. */
    public static final class LabelInfo {
        public String label;
        /**
         * Pinned apps come before the rest.
         */
        public boolean pinned;
    }
}
