// Stand-in for the info-flow SDK's adapter (renamed into unnamed): it gives the feed's header, the
// host's layout named "info_flow_header_" followed by the adapter's style number.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

public class FlowAdapter {
    private final FlowContext context;
    private final int style;
    private View view;

    public FlowAdapter(FlowContext context, int style) {
        this.context = context;
        this.style = style;
    }

    public View getView() {
        if (view == null) {
            int layout = context.activity.getResources().getIdentifier("info_flow_header_" + style, "layout",
                    context.activity.getPackageName());
            view = LayoutInflater.from(context.activity).inflate(layout, null);
        }
        return view;
    }
}
