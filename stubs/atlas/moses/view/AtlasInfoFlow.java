// Stand-in for the info-flow SDK's feed view (atlas.moses.view.AtlasInfoFlow): a scrolling view that
// holds the host's header (from a FlowAdapter) and takes the feed's cards. With no feed server it
// draws none of them.
package atlas.moses.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.List;

import unnamed.FlowAdapter;

public class AtlasInfoFlow extends ScrollView {
    public AtlasInfoFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        addView(adapter.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The cards have no content to draw without the feed server, so the feed stays empty. */
    public void setCards(List cards) {
    }
}
