// Stand-in for the info-flow SDK's feed loader (renamed into unnamed): a load of the feed that, with
// no feed server, ends at once with no cards; release drops a load that has not ended yet.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class CardManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable load;

    CardManager(final FlowContext context, final FlowCallback callback) {
        load = new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(context);
            }
        };
        handler.post(load);
    }

    public void release() {
        handler.removeCallbacks(load);
    }
}
