package unnamed;

import android.content.Context;

// The built-in ad id strategies (default_strategy.prop), used where a config names none.
public final class DefaultStrategyStore extends PropConfig {
    private static DefaultStrategyStore instance;

    private DefaultStrategyStore(Context context) {
        super(context, "default_strategy.prop");
    }

    public static synchronized DefaultStrategyStore getInstance(Context context) {
        if (instance == null) {
            // Built once per process from the application context; later calls return the same
            // instance.
            instance = new DefaultStrategyStore(context.getApplicationContext());
        }
        return instance;
    }
}
