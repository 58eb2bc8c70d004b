package unnamed;

/** The views of a guide card's layout. */
public final class GuideResources {
    /**
     * The card's three views under guide names; each equals a layout id.
     */
    public static final class id {
        public static final int tv_title = R.id.title;
        public static final int tv_summary = R.id.summary_text;
        public static final int btn_action = R.id.open_guide_text;
    }
}
