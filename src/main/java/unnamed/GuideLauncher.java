package unnamed;

/** Builds the home's guide card. */
public final class GuideLauncher {
    /** Fills in the card's texts and action, then shows it. */
    public interface Callback {
        /**
         * Only context is set when a builder is made; the callback sets everything else.
         */
        void onBuild(GuideView.Builder builder);
    }
}
