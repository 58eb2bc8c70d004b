// Stands in for the ad SDK's state behind a native ad list loader.
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdListState {
    public final Context context;
    public final LoadRequest loadRequest;
    public AdListListener listener;
    public List<WeakReference<AdListRequest>> loaders = new ArrayList<>();

    public AdListState(Context context, LoadRequest loadRequest) {
        this.context = context;
        this.loadRequest = loadRequest;
    }
}
