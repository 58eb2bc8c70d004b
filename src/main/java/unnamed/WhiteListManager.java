package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The apps whose notifications the notification box leaves alone (WhiteListLoader fills it). */
public final class WhiteListManager {
    private static final WhiteListManager INSTANCE = new WhiteListManager();
    /**
     * The one shared set is public and can be replaced or changed by any caller.
     */
    public Set<String> whiteList = new HashSet<String>();

    public static WhiteListManager getInstance() {
        return INSTANCE;
    }
}
