package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's started services; none of them is bound.
 */
public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind; these services are only started.
        return null;
    }
}
