package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * In-process broadcasts between the app's screens, sent through the support library's local
 * broadcast manager (dm).
 */
public final class LocalBroadcasts {
    private final dm manager;

    private LocalBroadcasts(Context context) {
        manager = dm.a(context);
    }

    public static LocalBroadcasts get(Context context) {
        return new LocalBroadcasts(context);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.a(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.a(receiver);
    }

    public void send(Intent intent) {
        manager.a(intent);
    }
}
