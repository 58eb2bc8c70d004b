// Stands in for one of the ad SDK's native loaders; see AdLoaderBase.
package unnamed;

import android.content.Context;

public class DefaultAdLoader extends AdLoaderBase {
    public DefaultAdLoader(Context context, LoadRequest request) {
        super(context, request);
    }
}
