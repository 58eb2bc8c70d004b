package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that hands its messages to a callback held weakly, so a queued message
 * keeps no screen alive. Once attached to an activity, nothing runs after that activity finishes;
 * release() drops everything queued and the callback.
 */
public class CallbackHandler extends Handler {
    private WeakReference<HandlerCallback> callback;
    private WeakReference<Activity> owner;

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    public CallbackHandler() {
        // Bound to the main looper, so callbacks run on the UI thread whatever thread built the
        // handler.
        super(Looper.getMainLooper());
    }

    public CallbackHandler(HandlerCallback callback) {
        this();
        // Without a callback, only posted Runnables do anything; plain messages are dropped.
        this.callback = new WeakReference<HandlerCallback>(callback);
    }

    public void attach(Activity activity) {
        owner = new WeakReference<Activity>(activity);
    }

    public void release() {
        // A null token removes every queued Runnable and message.
        removeCallbacksAndMessages(null);
        callback = null;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // An unattached handler dispatches without any lifecycle check.
        if (owner != null) {
            Activity activity = owner.get();
            // The activity was collected or is finishing: the message, or posted Runnable, is
            // dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback may have been collected meanwhile; the message is then ignored.
        HandlerCallback target = callback == null ? null : callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
