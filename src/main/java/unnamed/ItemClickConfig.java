/*
 * Singleton over item_click_i.prop, replaceable through reset, that ItemClickInterstitialAd
 * consults for its enable switch and its request limit.
 */
package unnamed;

import android.content.Context;

public class ItemClickConfig extends PropConfig {

    private static ItemClickConfig instance;
    public Context context;
    public StrategyHelper strategyHelper;

    public static ItemClickConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ItemClickConfig.class) {
                if (instance == null) {
                    instance = new ItemClickConfig(context);
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (ItemClickConfig.class) {
            instance = new ItemClickConfig(context);
        }
    }

    private ItemClickConfig(Context context) {
        super(context, "item_click_i.prop");
        this.context = context.getApplicationContext();
        this.strategyHelper = new StrategyHelper();
    }

    /**
     * The prop value item.click.ia.enable (default 1) only seeds the StrategyHelper lookup. The
     * returned value decides: anything above zero means enabled, and 0 or a negative turns showing
     * off.
     */
    public final boolean isEnabled() {
        int staticValue = getInt("item.click.ia.enable", 1);
        long value = strategyHelper.getInt(context, "jakBJ2b", staticValue);
        return value > 0;
    }
}
