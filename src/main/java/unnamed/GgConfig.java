/*
 * Singleton over hm_cg_gg.prop with no accessors of its own. getInstance creates it once under a
 * class lock, and reset replaces it so that later callers get a new instance.
 */
package unnamed;

import android.content.Context;

public class GgConfig extends PropConfig {
    private static GgConfig instance;

    private GgConfig(Context context) {
        super(context, "hm_cg_gg.prop");
    }

    public static GgConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GgConfig.class) {
                if (instance == null) {
                    instance = new GgConfig(context);
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (GgConfig.class) {
            instance = new GgConfig(context);
        }
    }
}
