/*
 * Lazily created singleton over analyze_i.prop, replaceable by reset, that answers a single enable
 * switch.
 */
package unnamed;

import android.content.Context;

public class AnalyzeConfig extends PropConfig {

    private static AnalyzeConfig instance;
    public Context context;
    public StrategyHelper strategyHelper;

    /**
     * Uses double-checked locking, and reset swaps in a fresh instance under the same class lock.
     */
    public static AnalyzeConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyzeConfig.class) {
                if (instance == null) {
                    instance = new AnalyzeConfig(context);
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (AnalyzeConfig.class) {
            instance = new AnalyzeConfig(context);
        }
    }

    private AnalyzeConfig(Context context) {
        super(context, "analyze_i.prop");
        this.context = context.getApplicationContext();
        this.strategyHelper = new StrategyHelper();
    }

    /**
     * The prop value aia.enable (default 1) only seeds the StrategyHelper lookup. The value
     * StrategyHelper returns decides, and anything above zero means enabled.
     */
    public final boolean isEnabled() {
        int staticValue = getInt("aia.enable", 1);
        long value = strategyHelper.getInt(context, "IGcyOn1", staticValue);
        return value > 0;
    }
}
