// Stand-in for the info-flow SDK's session (renamed into unnamed): the host activity, the feed's
// name and the provider of the feed's cards, which has none to give without the feed server.
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FlowContext {
    public final Activity activity;
    public final CardProvider cardProvider = new CardProvider();

    public FlowContext(Activity activity, String name) {
        this.activity = activity;
    }

    public static class CardProvider {
        public List<FlowCard> getCards() {
            return new ArrayList<FlowCard>();
        }
    }
}
