/*
 * Lazily created singleton, built under a class lock, over file_del_native.prop. It exposes its
 * application context and a StrategyHelper, which FileDelNativeAdLoader uses to layer strategy
 * overrides on top of the prop values.
 */
package unnamed;

import android.content.Context;

public class FileDelNativeConfig extends PropConfig {

    private static FileDelNativeConfig instance;
    public Context context;
    public StrategyHelper strategyHelper;

    public static FileDelNativeConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDelNativeConfig.class) {
                if (instance == null) {
                    instance = new FileDelNativeConfig(context);
                }
            }
        }
        return instance;
    }

    private FileDelNativeConfig(Context context) {
        super(context, "file_del_native.prop");
        this.context = context.getApplicationContext();
        this.strategyHelper = new StrategyHelper();
    }
}
