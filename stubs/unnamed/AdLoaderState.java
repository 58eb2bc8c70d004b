// Stands in for the ad SDK's state behind a native ad loader.
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdLoaderState {
    public final Context context;
    public final LoadRequest request;
    public boolean delayed, sequential;
    public List<WeakReference<AdLoaderBase>> loaders = new ArrayList<>();
    public AdLoaderListener listener;

    public AdLoaderState(Context context, LoadRequest request) {
        this.context = context;
        this.request = request;
    }
}
