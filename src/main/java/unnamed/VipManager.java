package unnamed;

import android.content.Context;

/** The switch of the video player offer on the videos list (vip.prop, "player.offer.enable": 1 on, 0 off). */
public final class VipManager extends PropConfig {
    private static VipManager instance;

    private VipManager(Context context) {
        super(context, "vip.prop");
    }

    /**
     * Synchronized, so two threads cannot each build an instance.
     */
    public static synchronized VipManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold an Activity.
            instance = new VipManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        // A missing key counts as on. Any value other than 1 turns the offer off.
        return getInt("player.offer.enable", 1) == 1;
    }
}
