package unnamed;

import android.util.Pair;

import com.belvoto.transfer.TheApplication;

/** The guides the app shows: the version of its first-start guide, and the guide card of each place. */
public final class GuideConfig {
    /** Raised with each guide worth showing again; the explorer shows it once per version. */
    public static int version = 1;

    /** The guide of a place ("main" is the category home) from guide.prop: its key and its view's key. */
    public static Pair<String, String> getGuidePair(String place) {
        // For place "main" this reads main.key and main.view; a missing key falls back to the
        // empty string passed here.
        PropConfig config = new PropConfig(TheApplication.appContext, "guide.prop");
        return new Pair<String, String>(config.getString(place + ".key", ""), config.getString(place + ".view", ""));
    }
}
