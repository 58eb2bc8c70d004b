/*
 * Gives static access to the application context that TheApplication holds and to the default
 * EventBus. The singleton instance adds string lookup and register and unregister calls on that
 * same bus.
 */
package unnamed;

import android.content.Context;

import com.belvoto.transfer.TheApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's context for code that has none at hand, and its event bus.
 */
public final class AppContext {
    public static final boolean DEBUG = false;
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return TheApplication.appContext;
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * A subscriber registered here must be unregistered the same way when it goes away, or the bus
     * keeps delivering events to it.
     */
    public void register(Object subscriber) {
        getBus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        getBus().unregister(subscriber);
    }
}
