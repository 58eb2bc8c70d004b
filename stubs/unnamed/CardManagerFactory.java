// Stand-in for the info-flow SDK's entry point (renamed into unnamed): puts the adapter's header into
// the feed view and starts loading the feed.
package unnamed;

import android.app.Activity;

import atlas.moses.view.AtlasInfoFlow;

public final class CardManagerFactory {
    public static CardManager create(Activity activity, FlowContext context, FlowAdapter adapter,
            AtlasInfoFlow view, FlowCallback callback) {
        view.setAdapter(adapter);
        return new CardManager(context, callback);
    }
}
