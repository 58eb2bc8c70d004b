package unnamed;

/** The texts of a guide card. */
public final class GuideTextConfig {
    /** String resources of the card's title, summary and action, and its icon. */
    public static final class Texts {
        /**
         * All 0 until set, and 0 is no resource id.
         */
        public int titleRes;
        public int summaryRes;
        public int actionRes;
        public int iconRes;
    }
}
