package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/** Takes every request, so that RequestQueue.cancelAll cancels all that are pending. */
public final class AllRequestsFilter implements RequestQueue.RequestFilter {
    @Override
    public boolean apply(Request<?> request) {
        // Every request matches; none is spared.
        return true;
    }
}
