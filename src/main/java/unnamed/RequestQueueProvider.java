package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands each screen a started Volley request queue of its own: the screens cancel everything on
 * it and stop it when they go, which must leave the other screens' queues running.
 */
public final class RequestQueueProvider {
    private static RequestQueueProvider instance;
    private final Context context;

    private RequestQueueProvider(Context context) {
        this.context = context;
    }

    public static synchronized RequestQueueProvider getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton holds no activity.
            instance = new RequestQueueProvider(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // A new, started queue on every call, with its own threads. Callers keep and stop the one
        // they get.
        return Volley.newRequestQueue(context);
    }
}
