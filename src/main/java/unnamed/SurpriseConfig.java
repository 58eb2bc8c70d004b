/*
 * One shared instance per process answers whether the exit interstitial is enabled.
 */
package unnamed;

import android.content.Context;

// Settings of the exit ("surprise") interstitial: surprise_ad.prop, remote values over them.
public final class SurpriseConfig extends PropConfig {
    private static SurpriseConfig instance;
    public final Context context;
    public final StrategyHelper strategyHelper = new StrategyHelper();

    private SurpriseConfig(Context context) {
        super(context, "surprise_ad.prop");
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers can't build two instances; later calls ignore their
     * context argument.
     */
    public static synchronized SurpriseConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SurpriseConfig(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        // The local file's value (1 when absent) is the fallback; a non-empty remote "bs.enable"
        // wins, unparsable text falls back, and only exactly 1 means enabled.
        return strategyHelper.getInt(context, "bs.enable", getInt("bs.enable", 1)) == 1;
    }
}
