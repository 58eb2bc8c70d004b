/*
 * Singleton over xal_config.prop, built from the application context, whose reload also passes its
 * lachesis switch to DaemonManager.
 */
package unnamed;

import android.content.Context;

public class XalConfig extends PropConfig {

    private static volatile XalConfig mInstance;

    public static XalConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (XalConfig.class) {
                if (mInstance == null) {
                    mInstance = new XalConfig(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void reload(Context context) {
        synchronized (XalConfig.class) {
            mInstance = new XalConfig(context.getApplicationContext());
            // This runs after the swap while the lock is held, so the value comes from the new
            // instance.
            DaemonManager.setInitialized(getInstance(context).isLachesisEnabled());
        }
    }

    private XalConfig(Context context) {
        super(context, "xal_config.prop");
    }

    /**
     * Only a value of 1 enables it; a missing key or any other value means off.
     */
    public final boolean isLachesisEnabled() {
        return getInt("xal.lachesis.enable", 0) == 1;
    }
}
