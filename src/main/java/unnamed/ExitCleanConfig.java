/*
 * Lazily creates one shared config on exit_clean.prop through PropConfig; callers ask
 * strategyHelper first and pass this file's value as the default, so remote values win.
 */
package unnamed;

import android.content.Context;

// Settings of the exit-clean offer: exit_clean.prop, remote values over them.
public final class ExitCleanConfig extends PropConfig {
    private static ExitCleanConfig instance;
    public final Context context;
    public final StrategyHelper strategyHelper = new StrategyHelper();

    private ExitCleanConfig(Context context) {
        super(context, "exit_clean.prop");
        this.context = context.getApplicationContext();
    }

    public static synchronized ExitCleanConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ExitCleanConfig(context);
        }
        return instance;
    }
}
