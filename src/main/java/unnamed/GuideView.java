package unnamed;

import android.content.Context;

/** A guide card of the home: its type, its texts and what its action button does. */
public final class GuideView {
    public final Context context;
    public final GuideType type;
    public int titleRes;
    public int summaryRes;
    public int actionRes;
    public GuideActionListener listener;

    /**
     * The byte argument is not read. Only context and type are set here; the texts and listener
     * are left to the caller.
     */
    GuideView(Context context, GuideType type, byte unused) {
        this.context = context;
        this.type = type;
    }

    /** What a guide card is built from. */
    public static final class Builder {
        public final Context context;
        public GuideType type;
        public int titleRes;
        public int summaryRes;
        public int actionRes;
        public GuideActionListener listener;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
