// Stands in for one of the ad SDK's native loaders; see AdLoaderBase.
package unnamed;

import android.content.Context;

public class DelayedAdLoader extends AdLoaderBase {
    public DelayedAdLoader(Context context, LoadRequest request) {
        super(context, request);
    }
}
