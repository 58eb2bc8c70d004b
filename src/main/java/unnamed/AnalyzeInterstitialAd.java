package unnamed;

import android.content.Context;

public class AnalyzeInterstitialAd {

    private static AnalyzeInterstitialAd instance;

    public Context context;
    public InterstitialAdLoader loader;
    public InterstitialAd ad;
    private final String tag = "FFM-Analyze-Inter-0015";

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static AnalyzeInterstitialAd getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyzeInterstitialAd.class) {
                if (instance == null) {
                    instance = new AnalyzeInterstitialAd(context);
                }
            }
        }
        return instance;
    }

    private AnalyzeInterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * An ad counts as available only if loaded and not yet shown, destroyed or expired.
     */
    public final boolean isAdAvailable() {
        return ad != null && (!ad.isShown()) && (!ad.isDestroyed()) && (!ad.isExpired());
    }
}
