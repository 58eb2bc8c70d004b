// Stand-in for the Android support library class android.support.v4.content.LocalBroadcastManager,
// with the members the app calls, written on framework classes:
// receivers are matched with IntentFilter.match and called later on a main-looper Handler, as the
// support library's local broadcasts are.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Registrations in order: receiver and filter.
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private final ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(receiver);
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i) == receiver) {
                    receivers.remove(i);
                    filters.remove(i);
                }
            }
        }
    }

    // true when some receiver matched
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> matched = new ArrayList<BroadcastReceiver>();
        synchronized (receivers) {
            String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            for (int i = 0; i < receivers.size(); i++) {
                // A receiver registered more than once is matched and called only once per
                // broadcast here; the support library keeps one record per registration, so each
                // matching registration gets its own onReceive call.
                if (filters.get(i).match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0 && !matched.contains(receivers.get(i))) {
                    matched.add(receivers.get(i));
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : matched) {
                    // A receiver unregistered since the send is skipped.
                    boolean registered;
                    synchronized (receivers) {
                        registered = receivers.contains(receiver);
                    }
                    if (registered) {
                        receiver.onReceive(context, intent);
                    }
                }
            }
        });
        return true;
    }
}
