package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the app's one Volley request queue, started when it is first asked for. */
public final class RequestQueueProvider {
    private static RequestQueueProvider instance;
    private final RequestQueue queue;

    private RequestQueueProvider(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized RequestQueueProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueProvider(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }
}
